/*
 * Maps a CuratedList into an ORMLite-persisted home list row, trimming its text, deriving up to
 * five preview items, a count of entries beyond one page and a hasMore flag.
 */
package com.dorvenia.sadakplay.data.content;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.parse.CuratedList;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Arrays;

import lombok.Data;

@Data
public class HomeList implements Serializable,Cloneable{

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String objectId;

    @DatabaseField
    private int order;

    @DatabaseField
    private String skus;

    @DatabaseField
    private String listId;

    @DatabaseField
    private String listName;

    @DatabaseField
    private String language;

    @DatabaseField
    private boolean isActive;

    @DatabaseField
    private String type;

    /**
     * Stored as a serialized blob since ORMLite has no native array column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] categoryFirstItems;

    @DatabaseField
    private int totalSkuCount;

    @DatabaseField
    private String criteria;

    @DatabaseField
    private boolean hasMore;

    public HomeList(){}
    /**
     * Calls trim on skus, listId and listName, so the CuratedList must supply them non-null.
     */
    public HomeList(CuratedList curatedList){
        objectId = curatedList.getObjectId();
        this.order = curatedList.getOrder();
        this.skus = curatedList.getSkus().trim();
        this.listId = curatedList.getListId().trim();
        this.listName = curatedList.getListName().trim();
        this.isActive = curatedList.isActive();
        this.language = curatedList.getLanguage();
        // Split from the trimmed skus, limited to 5.
        this.categoryFirstItems = AppHelper.splitLimited(this.skus,true,5);
        type = curatedList.getType() == null ? "All" : curatedList.getType();
        // Can be negative: with a page size of 20, 25 entries give 5 and 12 give -8.
        totalSkuCount = AppHelper.splitLimited(this.skus,false,0).length- AppConfig.pageSize;
        criteria = curatedList.getCriteria();
        // hasMore stays false unless entries overflow one page or criteria is set.
        if(totalSkuCount > 0 || criteria != null )
            hasMore = true;
    }

    /**
     * Multi-line debug text that leaves out id, objectId, skus, criteria and hasMore.
     */
    @Override
    public String toString() {
        return "Lists{" +
                "order=" + order +
                ",\n listId='" + listId + '\'' +
                ",\n listName='" + listName + '\'' +
                ",\n isActive=" + isActive +
                ",\n language=" + language +
                ",\n categoryFirstItems=" + Arrays.toString(categoryFirstItems) +
                ",\n type=" + type +
                ",\n totalCount=" + totalSkuCount +
                "}";
    }
}
