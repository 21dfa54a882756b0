/*
 * Holds what the audio page shows for one book: book info, recommendations, the chapter list and
 * the chapter to open. It also keeps the repository that filled it. AudioPageLoader builds it from
 * book data, then sets catalogs and the target fields once the chapter list arrives.
 */
package com.bytedance.read.reader.speech.audiopage;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.core.api.RecommendInfoModel;
import com.bytedance.read.util.CatalogUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPageInfo {
    /**
     * 书籍基础信息
     */
    public BookInfo bookInfo;

    /**
     * 目录结构信息,会在拉取详情接口后更新ttsInfo数据
     */
    public ArrayList<Catalog> catalogs;

    /**
     * 推荐信息列表
     */
    public List<RecommendInfoModel> recommendList;

    /**
     * 用来更新数据，请求更多目录信息
     */
    public AudioPageRepository loader;

    public boolean finished = false;
    /**
     * 打开听书页面时的目标章节id
     */
    public String targetChapterId = "";
    /**
     * 目标章节的下标
     */
    public int targetIndex = 0;

    public AudioPageInfo(BookInfo bookInfo, List<RecommendInfoModel> recommendList, AudioPageRepository loader) {
        this.bookInfo = bookInfo;
        this.recommendList = recommendList;
        this.loader = loader;
    }

    /**
     * The lookup runs over catalogs, which stay null until the loader assigns them in
     * loadPageInfo.
     */
    public Catalog findCatalog(String chapterId) {
        return CatalogUtils.findCatalog(catalogs, chapterId);
    }
}
