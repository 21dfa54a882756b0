package com.bytedance.read.msg.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The messages of one type that a sync returns (1 = news that badges the book mall tab,
 * 2 = screen ad).
 */
public class SyncDataListModel {

    @SerializedName("MsgType")
    public int msgType;

    @SerializedName("DataList")
    public List<SyncData> dataList;
}
