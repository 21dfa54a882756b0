/*
 * Describes one book entry in a book-mall cell: ids, display strings, tags, genre and TTS codes,
 * and shown/reported flags. It extends AbsBookImpressionItem and answers its impression getters
 * from bookId, recommendGroupId and recommendInfo. Tags are copied into a list the item owns, the
 * same way BookMallCellModel handles its item list.
 */
package com.bytedance.read.pages.bookmall.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.read.base.impression.book.AbsBookImpressionItem;

import java.util.ArrayList;
import java.util.List;

public class ItemDataModel extends AbsBookImpressionItem {
  /**
   * Never reassigned, so getTagList always returns the same non-null list, which setTagList
   * refills.
   */
  private List<String> tagList = new ArrayList<>();
  private boolean isReported = false;
  private boolean isShown = false;
  private String bookId;
  private String bookName;
  private String recommendInfo;
  /**
   * Has no plain getter here; these two values are read back only through the impression overrides
   * below.
   */
  private String recommendGroupId;
  private String tagName;
  private String thumbUrl;
  private String describe;
  private String jumpUrl;
  private String pictureUrl;
  private String title;
  private String author;
  /**
   * Both codes default to 0 and are stored unchecked.
   */
  private int genreType = 0;
  private int ttsStatus = 0;

  public int getTtsStatus() {
    return ttsStatus;
  }

  public void setTtsStatus(int ttsStatus) {
    this.ttsStatus = ttsStatus;
  }

  public int getGenreType() {
    return genreType;
  }

  public void setGenreType(int genreType) {
    this.genreType = genreType;
  }

  public void setRecommendGroupId(String recommendGroupId) {
    this.recommendGroupId = recommendGroupId;
  }

  public void setRecommendInfo(String recommendInfo) {
    this.recommendInfo = recommendInfo;
  }

  public String getTagName() {
    return tagName;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  public String getBookId() {
    return bookId;
  }

  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  public String getBookName() {
    return bookName;
  }

  public void setBookName(String bookName) {
    this.bookName = bookName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public String getDescribe() {
    return describe;
  }

  public void setDescribe(String describe) {
    this.describe = describe;
  }

  public String getJumpUrl() {
    return jumpUrl;
  }

  public void setJumpUrl(String jumpUrl) {
    this.jumpUrl = jumpUrl;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }


  public boolean isShown() {
    return isShown;
  }

  public void setShown(boolean shown) {
    isShown = shown;
  }


  @NonNull
  public List<String> getTagList() {
    return tagList;
  }

  public boolean isReported() {
    return isReported;
  }

  public void setReported(boolean reported) {
    isReported = reported;
  }

  /**
   * Clears and then copies, so the caller's list is not kept; null or an empty list leaves no
   * tags.
   */
  public void setTagList(List<String> tagList1) {
    tagList.clear();
    if (tagList1 != null && !tagList1.isEmpty()) {
      tagList.addAll(tagList1);
    }
  }

  /**
   * TextUtils.isEmpty treats null and "" alike, so either gives "0", while "123" is returned as
   * "123". The result is therefore never null or empty.
   */
  @Override
  public String getImpressionId() {
    return TextUtils.isEmpty(recommendGroupId) ? "0" : recommendGroupId;
  }

  @Override
  public String getImpressionBookId() {
    // Unlike the impression id, this has no fallback and returns null if no book id was set.
    return bookId;
  }

  @Override
  public String getImpressionRecommendInfo() {
    return recommendInfo;
  }
}
