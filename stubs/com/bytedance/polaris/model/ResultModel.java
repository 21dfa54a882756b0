// Stand-in for the Polaris (welfare tasks) SDK: a data request's result.
package com.bytedance.polaris.model;

public class ResultModel {
}
