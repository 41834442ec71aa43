/*
 * News item that adds ad view slots and a loading flag to MItem, and can cut an HTML description
 * down to plain text.
 */
package entity;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class News extends MItem {
    public NativeExpressAdView adView;
    public NativeAd mNativeAd;
    public boolean loading=false;

    /**
     * Keeps only the text of the first p element, so "<p>Hi</p><p>x</p>" becomes "Hi". With no p
     * element, get(0) throws and the catch leaves ItemDescription unchanged.
     */
    public void parseGoogleNews() {
        Document docx = Jsoup.parse(ItemDescription);
        try {
            ItemDescription = docx.getElementsByTag("p").get(0).text();
        } catch (Exception e) {

        }
    }

    public void setContent(String result) {
        ItemContent = result;
    }
}
