package others;

import android.content.Context;

import org.jsoup.Jsoup;

public class MyFunc {
    private Context context;

    public MyFunc(Context context) {
        this.context = context;
    }

    // Plain text of an html description, cut after the first sentence that ends past minLength,
    // and at maxLength at the latest.
    public static String getContentFromDescription(String html, int minLength, int maxLength) {
        if (html == null) return "";
        String text = Jsoup.parse(html).text().trim();
        if (text.length() <= minLength) return text;
        int end = text.indexOf(". ", minLength);
        if (end >= 0 && end < maxLength) return text.substring(0, end + 1);
        if (text.length() <= maxLength) return text;
        return text.substring(0, maxLength) + "...";
    }
}
