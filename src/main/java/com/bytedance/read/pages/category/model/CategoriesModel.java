/*
 * App-side category entry built from an id and filled by setters with genre type, name, book count
 * and top books. CategoryViewHolder reads name, bookNum and top, and BookViewHolder uses name as
 * its event type. toString renders the entry as JSON.
 */
package com.bytedance.read.pages.category.model;

import com.bytedance.hybrid.bridge.JsonUtils;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;

import java.io.Serializable;
import java.util.List;

public class CategoriesModel implements Serializable {
    public int id;
    public int genreType;
    public String name;
    public int bookNum;
    /**
     * Stays null until setTop is called. CategoryViewHolder handles a null list and a list shorter
     * than two.
     */
    public List<BooksInfoModel.BookInfo> top;

    public CategoriesModel(int id) {
        this.id = id;
    }

    public void setGenreType(int genreType) {
        this.genreType = genreType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public void setTop(List<BooksInfoModel.BookInfo> top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
