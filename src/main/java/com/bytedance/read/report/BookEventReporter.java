/*
 * Builds fixed-key parameter maps for bookshelf and download events and passes them to
 * EventReporter.reportEvent. Because both maps include "parent_id", sendEvent routes them through
 * the path that attaches log_pb.
 */
package com.bytedance.read.report;

import com.bytedance.read.base.ParamMap;

public class BookEventReporter {
    public static void reportAddToBookshelf(String id){
        ParamMap paramMap = new ParamMap();
        paramMap.put("parent_type","novel");
        paramMap.put("parent_id",id);
        paramMap.put("type","auto");
        EventReporter.reportEvent("book_add_to_bookshelf",paramMap);
    }

    public static void reportVipDownload(String id,String group,String objectValue){
        ParamMap paramMap = new ParamMap();
        paramMap.put("parent_type","novel");
        paramMap.put("parent_id",id);
        // Here "type" takes the caller's group string, while the bookshelf event always uses
        // "auto".
        paramMap.put("type",group);
        paramMap.put("object",objectValue);
        EventReporter.reportEvent("vip_download",paramMap);
    }
}
