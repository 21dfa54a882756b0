/*
 * Turns a chapter's Line list into pages. paginate groups lines greedily by height into
 * SinglePageData, and layoutLines then gives each line its position inside the page rect so it can
 * be drawn.
 */
package com.bytedance.read.reader.util;

import android.graphics.Rect;

import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;

import java.util.LinkedList;
import java.util.List;

/**
 * 排版的工具类
 */
public class LayoutUtils {

    /**
     * 将 page 中的 line 设置 topLeft 坐标，
     * 之后就可以进行 draw
     */
    public static void layoutLines(
            Rect pageRect,
            List<SinglePageData> pageDataList) {
        for (SinglePageData pageData : pageDataList) {
            // Each page restarts at the rect top. For example, with top 100, marginTop 10, height
            // 40 and marginBottom 5, the line is placed at 110 and the next one starts at 155.
            float topLeftY = pageRect.top;
            for (Line line : pageData.getLineList()) {
                topLeftY += line.getMarginTop();
                line.setLeftTop(pageRect.left, topLeftY, pageRect.width());
                topLeftY += line.getMeasuredHeight() + line.getMarginBottom();
            }
        }
    }

    /**
     *
     * @param lineList line 列表
     * @param pageRect  可用于绘制区域
     * @return 已经排过版的数据
     */
    public static List<SinglePageData> paginate(List<Line> lineList,
                             Rect pageRect, String chapterId
                             ) {
        float measuredHeight = 0;
        List<SinglePageData> pageDataList = new LinkedList<>();
        List<Line> pageLineList = new LinkedList<>();
        int pageIndex = -1;
        for (Line line : lineList) {
            measuredHeight += line.totalHeight();
            if (measuredHeight > pageRect.height() && !pageLineList.isEmpty()) {
                SinglePageData pageData = new SinglePageData(++pageIndex, chapterId, pageLineList);
                pageData.setMeasuredHeight(measuredHeight - line.totalHeight());
                pageDataList.add(pageData);
                measuredHeight = 0;
                measuredHeight += line.totalHeight();
                pageLineList = new LinkedList<>();
                pageLineList.add(line);
            } else {
                pageLineList.add(line);
            }
        }

       // Flushes the last partial page; an empty input list returns an empty list.
       if (!pageLineList.isEmpty()) {
           SinglePageData pageData = new SinglePageData(++pageIndex, chapterId, pageLineList);
           pageData.setMeasuredHeight(measuredHeight);
           pageDataList.add(pageData);
       }
       return pageDataList;
    }
}
