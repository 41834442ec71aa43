/*
 * Turns bookmarked or mastered news items into feed cards of type 3, choosing the group by
 * substrings of the request url. If the url contains both keywords, the mastered query replaces
 * the bookmarked list, so only one group is returned. Each card's reason combines the item's
 * source and its time since publication where present.
 */
package drasavik;

import android.content.Context;

import database.NewsHandler;

import entity.MItem;

import entity_display.MLearningfeed;

import java.util.ArrayList;

import json.Item;

import others.MyFunc;

public class FNews {

    private Context context;


    public FNews(Context context) {
        this.context = context;
    }

    public ArrayList<MLearningfeed> getListNews(Item pItem) {

        ArrayList<MLearningfeed> list_news = new ArrayList<>();
        NewsHandler mNewsHandler = new NewsHandler(context);
        // Stays null when the url names neither keyword, which leads to the empty-list return
        // below.
        ArrayList<? extends MItem> list = null;
        if (pItem.url != null && pItem.url.contains("bookmarked")) {
            // No ordering or limit is passed, so every bookmarked news row is loaded.
            list = mNewsHandler.getAllBy("mark=?", new String[]{"1"}, null);
        }
        if (pItem.url != null && pItem.url.contains("mastered")) {
            list = mNewsHandler.getAllBy("mark=?", new String[]{"2"}, null);
        }
        if (list == null) {
            return list_news;
        }
        for (MItem mItem : list) {
            MLearningfeed pMarkRecord = new MLearningfeed();
            // The card type follows the mark: mark 1 gives card type 1 and mark 2 gives card type
            // 5, matching the flashcard codes.
            if (mItem.mark == 1) {
                pMarkRecord.cardType = 1;
            } else if (mItem.mark == 2) {
                pMarkRecord.cardType = 5;
            }

            if (mItem.pubDate != null) {
                pMarkRecord.Reason = new MyFunc(context).getTimeAgo(mItem.pubDate);
            }
            // Reason precedence: "source - time ago" when both are present, else the source alone,
            // else the time alone from the line above.
            if (mItem.source != null) {
                if (mItem.pubDate != null) {
                    pMarkRecord.Reason = mItem.source + " - " + new MyFunc(context).getTimeAgo(mItem.pubDate);
                } else {
                    pMarkRecord.Reason = mItem.source;
                }
            }
            addNewsInfo(pMarkRecord, mItem);
            list_news.add(pMarkRecord);
        }
        return list_news;
    }

    void addNewsInfo(MLearningfeed mLearningfeed, MItem mItem) {
        mLearningfeed.type = 3;
        mLearningfeed.ItemName = mItem.ItemName;
        mLearningfeed.ItemID = mItem.ItemID;
        mLearningfeed.source = mItem.source;
        mLearningfeed.mark = mItem.mark;
        mLearningfeed.ItemDescription = mItem.ItemDescription;
        mLearningfeed.imgLink = mItem.imgLink;
        mLearningfeed.url = mItem.url;
        mLearningfeed.Content = mItem.getItemName();
        mLearningfeed.pre_mark = mLearningfeed.mark;
    }


}
