package com.bytedance.read.base.ssconfig.model;

/** The chapter-end ad config, handed to the reader's ad line provider. */
public class AdConfig {
}
