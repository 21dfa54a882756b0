package com.bytedance.read.reader.speech.audiopage;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 仓库类，负责拉取听书页信息和目录详情
 */
public interface AudioPageRepository {
    /**
     * 基础接口，获取基本信息，目录结构，和推荐
     */
    Single<AudioPageInfo> loadPageInfo(String bookId);

    /**
     * 拉取全量数据
     */
    Observable<Boolean> refreshCatalogs();

    /**
     * 刷新推荐列表
     */
    Observable<Boolean> loadRecommendations(AudioPageInfo pageInfo);
}
