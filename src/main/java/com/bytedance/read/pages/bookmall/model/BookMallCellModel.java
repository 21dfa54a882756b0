/*
 * Holds the data for one book-mall cell: a type fixed at construction, an id and name, a
 * request-extra string, display flags, an update time, a flat list of book items, optional titled
 * groups of items, and a block of extra text. The flat item list belongs to the cell: setDataList
 * copies entries into it and getDataList hands out that same list, which is never null. The item
 * groups and the extra-info block are kept by reference as given.
 */
package com.bytedance.read.pages.bookmall.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookMallCellModel implements Serializable {
  private String cellName = "";
  private String requestExtra = "";
  private boolean canChange = false;
  /**
   * Never reassigned, so a list obtained from getDataList stays the cell's live list and reflects
   * later setDataList calls.
   */
  private List<ItemDataModel> dataList = new ArrayList<>();
  /**
   * Defaults to the construction time in epoch milliseconds until setUpdateTime overwrites it.
   */
  private long updateTime = System.currentTimeMillis();
  /**
   * Unlike dataList this has no initial value, so getItemCollections returns null until a list is
   * set, and the setter keeps the caller's list by reference.
   */
  private List<ItemCollection> itemCollections;
  /**
   * Starts as an instance with all-empty strings, but the setter accepts null, so callers cannot
   * rely on a non-null value after a set.
   */
  private ExtraInfoModel extraInfoModel = new ExtraInfoModel();
  private String cellId;
  /**
   * Assigned only in the constructor; there is no setter, so the type cannot change for this cell.
   */
  private final int type;
  private boolean isShown = false;
  private boolean isSubTitleShown = false;
  private boolean showDividerLine = false;

  public BookMallCellModel(int type, String cellId) {
    this.type = type;
    this.cellId = cellId;
  }

  public int getType() {
    return type;
  }

  /**
   * Clears and then copies, so the caller's list is not kept. Passing three items leaves three; a
   * later call with null or an empty list leaves the cell with none.
   */
  public void setDataList(List<ItemDataModel> dataList1) {
    dataList.clear();
    if (dataList1 != null && !dataList1.isEmpty()) {
      dataList.addAll(dataList1);
    }
  }

  public void setDividerLineShow(boolean dividerLineShow) {
    this.showDividerLine = dividerLineShow;
  }

  public boolean isDividerLineShow() {
    return showDividerLine;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setCellId(String cellId) {
    this.cellId = cellId;
  }

  public String getCellId() {
    return cellId;
  }

  public String getCellName() {
    return cellName;
  }

  public void setCellName(String cellName) {
    this.cellName = cellName;
  }

  public String getRequestExtra() {
    return requestExtra;
  }

  public void setRequestExtra(String requestExtra) {
    this.requestExtra = requestExtra;
  }

  public boolean canChange() {
    return canChange;
  }

  public void setCanChange(boolean canChange) {
    this.canChange = canChange;
  }

  public List<ItemCollection> getItemCollections() {
    return itemCollections;
  }

  public void setItemCollections(List<ItemCollection> itemCollections) {
    this.itemCollections = itemCollections;
  }

  public ExtraInfoModel getExtraInfoModel() {
    return extraInfoModel;
  }

  public void setExtraInfoModel(ExtraInfoModel extraInfoModel) {
    this.extraInfoModel = extraInfoModel;
  }

  public boolean isShown() {
    return isShown;
  }

  public void setShown(boolean shown) {
    isShown = shown;
  }

  public boolean isSubTitleShown() {
    return isSubTitleShown;
  }

  public void setSubTitleShown(boolean SubTitleshown) {
    isSubTitleShown = SubTitleshown;
  }

  /**
   * Returns the internal list itself, not a copy, so adding or removing through it changes the
   * cell's data.
   */
  @NonNull
  public List<ItemDataModel> getDataList() {
    return dataList;
  }

  /**
   * All five strings start empty rather than null; the setters store whatever they are given, null
   * included.
   */
  public static class ExtraInfoModel implements Serializable {
    private String mainText = "";
    private String backupText = "";
    private String jumpUrl = "";
    private String picture = "";
    private String subTitle = "";

    public String getMainText() {
      return mainText;
    }

    public void setMainText(String mainText) {
      this.mainText = mainText;
    }

    public String getBackupText() {
      return backupText;
    }

    public void setBackupText(String backupText) {
      this.backupText = backupText;
    }

    public String getJumpUrl() {
      return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
      this.jumpUrl = jumpUrl;
    }

    public String getPicture() {
      return picture;
    }

    public void setPicture(String picture) {
      this.picture = picture;
    }

    public String getSubTitle() {
      return subTitle;
    }

    public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
    }
  }

  /**
   * Pairs a titled list of items; both values are stored by reference with no copy or null check.
   */
  public static class ItemCollection implements Serializable {
    private List<ItemDataModel> itemDataModels;
    private String title;

    public ItemCollection(List<ItemDataModel> itemDataModels, String title) {
      this.itemDataModels = itemDataModels;
      this.title = title;
    }

    public List<ItemDataModel> getItemDataModels() {
      return itemDataModels;
    }

    public void setItemDataModels(List<ItemDataModel> itemDataModels) {
      this.itemDataModels = itemDataModels;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
