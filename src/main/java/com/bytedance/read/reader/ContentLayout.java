/*
 * Turns a chapter's HTML into a flat list of width-fitted text lines for the reader. buildLines
 * pulls non-empty paragraph text from the first article element and passes the chapter name plus
 * paragraphs to layoutLines. layoutLines emits lines for each image path, then the title, then
 * each paragraph, using sizes and spacing from ReaderConfig. wrapText does the splitting, setting
 * the text size on one shared TextPaint before each measurement.
 */
package com.bytedance.read.reader;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.LineText;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentLayout {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public List<Line> buildLines(Rect textArea, String chapterName, String chapterContent, @NonNull List<String> imagePathList) {
        // The content must contain an article element, because first() is used without a null
        // check.
        Elements pElements = org.jsoup.Jsoup.parse(chapterContent)
                .select("article")
                .first()
                .select("p");
        List<String> contentList = new ArrayList<>(pElements.size() + 1);
        // The chapter name takes slot 0, which is why layoutLines starts its paragraph loop at 1
        // and lays out the title on its own.
        contentList.add(chapterName);
        for (Element pElement : pElements) {
            if (!pElement.hasText()) {
                continue;
            }
            String bodyText = pElement.text();
            // Removes literal backslash-n pairs (not real newlines), trims, and strips all
            // full-width spaces. Each paragraph then gets a uniform indent of two full-width
            // spaces.
            bodyText = bodyText
                    .replace("\\n", "")
                    .trim()
                    .replaceAll("　", "");
            if (TextUtils.isEmpty(bodyText)) {
                continue;
            }
            contentList.add("　　" + bodyText);
        }
        // Only the width of textArea is used; height plays no part in line building.
        return layoutLines(chapterName, textArea.width(), contentList, imagePathList);
    }

    private List<Line> layoutLines(String chapterName, float textWidth, List<String> contentList, List<String> imagePathList) {
        float titleTextSize = ReaderConfig.getInstance().getTitleSize();
        float contentTextSize = ReaderConfig.getInstance().getParaSize();
        List<Line> lines = new ArrayList<>();
        // 图片
        for (String imagePath : imagePathList) {
            wrapText(titleTextSize, textWidth, imagePath, lines);
        }
        // 章节名
        wrapText(titleTextSize, textWidth, chapterName, lines);
        // 段间距
        Line chapterNameLastLine = lines.get(lines.size() - 1);
        chapterNameLastLine.setMarginBottom(chapterNameLastLine.getMarginBottom() + ReaderConfig.getInstance().getPaddingTiny());
        // 段落
        for (int i = 1; i < contentList.size(); i++) {
            String content = contentList.get(i);
            wrapText(contentTextSize, textWidth, content, lines);
            // 段间距
            Line lastLine = lines.get(lines.size() - 1);
            // Paragraph spacing is added as extra bottom margin on each paragraph's last line
            // only.
            lastLine.setMarginBottom(lastLine.getMarginBottom() + ReaderConfig.getInstance().getPaddingTiny());
        }
        return lines;
    }

    private void wrapText(float textSize, float paraWidth, String text, List<Line> lines) {
        paint.setTextSize(textSize);
        float descent = paint.descent();
        float ascent = paint.ascent();
        // Counts how many characters from the start fit in paraWidth. For example, if 30 of 70
        // fit, a 30-character line is added and the remaining 40 are wrapped by recursion.
        // Recursion depth equals the number of lines produced.
        int seperator = paint.breakText(text, true, paraWidth, null);
        if (seperator < text.length()) {
            LineText lineText = new LineText();
            lineText.setText(text.substring(0, seperator));
            lineText.setTextSize(textSize);
            lineText.setDescent(descent);
            lineText.setAscent(ascent);
            // Half of the size-dependent line spacing goes on each line, so it is split between
            // above and below.
            lineText.setVerticalMargin(ReaderConfig.getInstance().getLineSpacingOffset(textSize) / 2.0F);
            lines.add(lineText);
            wrapText(textSize, paraWidth, text.substring(seperator, text.length()), lines);
        } else {
            LineText lineText = new LineText();
            lineText.setText(text);
            lineText.setTextSize(textSize);
            lineText.setDescent(descent);
            lineText.setAscent(ascent);
            lineText.setVerticalMargin(ReaderConfig.getInstance().getLineSpacingOffset(textSize) / 2.0F);
            lines.add(lineText);
        }
    }
}
