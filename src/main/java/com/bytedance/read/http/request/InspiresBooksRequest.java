/*
 * Subclass of InspiresBooksReq that adds nothing, so Gson writes the same three JSON fields.
 */
package com.bytedance.read.http.request;

/** Another name of InspiresBooksReq. */
public class InspiresBooksRequest extends InspiresBooksReq {

    public InspiresBooksRequest(long bookId, long bookFreeTime, long chapterId) {
        super(bookId, bookFreeTime, chapterId);
    }
}
