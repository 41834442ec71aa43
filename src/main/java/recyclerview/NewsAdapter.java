/*
 * Binds a mixed list of News entries to cards: native install and content ads, group headers, and
 * news cards in two layouts, each chosen by the entry's type. For a news card without a large
 * image, it starts an ArticleTask that downloads and extracts the linked article in the
 * background. That task stores non-blank text through NewsHandler and, if the holder still shows
 * the same entry, swaps in the article's top image. The loading flag on each News, and the
 * imgLargeLink it may receive, stop that task from being started again for the same entry.
 */
package recyclerview;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.worldnews.newslib.R;

import controlvariable.C;

import database.NewsHandler;

import entity.News;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import json.Item;

import me.angrybyte.goose.Article;
import me.angrybyte.goose.Configuration;
import me.angrybyte.goose.ContentExtractor;
import me.angrybyte.goose.network.GooseDownloader;

import metro.SquareLayout;

import others.ImageLoader;
import others.MyFunc;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private ArrayList<News> list;
    private Context context;
    /**
     * The parent item this list belongs to. Its type and media are read in the tap handler to
     * build the opened item.
     */
    private Item item;

    public NewsAdapter(ArrayList<News> list, Context context, Item item) {
        this.list = list;
        this.context = context;
        this.item = item;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each ad type inflates its own ad view around the same content; its holder class
        // registers that content's views with the ad view.
        if (viewType == -2) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_native_install_ad_news, viewGroup, false);
            return new NewsAdapter.NativeAppInstallAdViewHolder(v);
        } else if (viewType == -3) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_native_ad_news, viewGroup, false);
            return new NewsAdapter.NativeContentAdViewHolder(v);
        } else if (viewType == -1) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_pin_header, viewGroup, false);
            return new NewsAdapter.ViewHolder(v);
        }
        View v = null;
        // Type 0 gets card_news1 and any other type not handled above gets card_news2. Whether the
        // inflated layout has imgThumbnail2 decides the image path in onBindViewHolder.
        if(viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_news1, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_news2, viewGroup, false);
        }

        return new NewsAdapter.ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type field doubles as the view type, so creation and binding agree on the
        // layout.
        return list.get(position).type;
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == C.TYPE_AD_INSTALL) {
            // The root of each ad holder's view is the native ad view itself, so itemView is cast
            // directly. This relies on C.TYPE_AD_INSTALL and C.TYPE_AD_CONTENT matching the view
            // types that created those holders.
            populateAppInstallAdView((NativeAppInstallAd)list.get(position).mNativeAd, (NativeAppInstallAdView) holder.itemView);
        } else if (getItemViewType(position) == C.TYPE_AD_CONTENT) {
            populateContentAdView((NativeContentAd)list.get(position).mNativeAd, (NativeContentAdView) holder.itemView);
        } else if (getItemViewType(position) == C.TYPE_GROUP) {
            holder.tvTitle.setText(list.get(position).ItemName);
        } else {
            holder.tvTitle.setText(list.get(position).ItemName);
            // A non-null imgThumbnail2 marks the switcher layout, where child 0 shows the small
            // image and child 1 the large one.
            if (holder.imgThumbnail2 != null) {
                if(list.get(position).imgLargeLink == null) {
                    new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLink, holder.imgThumbnail);
                    holder.switcher.setDisplayedChild(0);
                    // loading is set before the task starts, so later binds of the same News don't
                    // start a second extraction. Once a top image is downloaded, imgLargeLink is
                    // set and later binds take the else branch.
                    if(!list.get(position).loading) {
                        list.get(position).loading = true;
                        ArticleTask articleTask = new ArticleTask(holder, list.get(position));
                        // THREAD_POOL_EXECUTOR lets several cards extract at once, rather than
                        // queueing on AsyncTask's serial executor.
                        articleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(position).url);
                    }
                } else {
                    new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLargeLink, holder.imgThumbnail2);
                    holder.switcher.setDisplayedChild(1);
                }
            } else {
                // Layouts without a second thumbnail show the large image when its link is known,
                // otherwise the small one.
                if(list.get(position).imgLargeLink != null) {
                    new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLargeLink, holder.imgThumbnail);
                } else if(list.get(position).imgLink != null){
                    new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLink, holder.imgThumbnail);
                }
            }

            // ItemContent is preferred over ItemDescription whenever it is set.
            if (list.get(position).ItemContent != null) {
                holder.tvContent.setText(Html.fromHtml(list.get(position).ItemContent));
            } else {
                holder.tvContent.setText(Html.fromHtml(list.get(position).ItemDescription));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Item item = new Item();
                    item.keyword = list.get(position).url;
                    item.position = ((ParentActivity)context).module.position;
                    // The default type is 101. A parent of type 102 maps to 103, and a parent of
                    // type 104 maps to 105, which also passes the item name in url and the list's
                    // media (the audio kind) on to the audio bar.
                    item.type = 101;
                    item.parent = NewsAdapter.this.item;
                    if (NewsAdapter.this.item.type == SquareLayout.NEWS_LIST_REDIRECT) {
                        item.type = 103;
                    } else if (NewsAdapter.this.item.type == SquareLayout.NEWS_LIST_MP3) {
                        item.type = 105;
                        item.url = list.get(position).ItemName;
                        item.media = NewsAdapter.this.item.media;
                    }
                    new MyFunc(context).popUpDialogFragment(item, true, null);
                }
            });

            // The first block shows the time-ago text in gray. When a source is also present, the
            // second block overwrites it with the source in the primary color, followed by a dash
            // and the time-ago text, or the source alone when there is no date.
            if (holder.tvDateTime != null && list.get(position).pubDate != null) {
                String timeago = new MyFunc(context).getTimeAgo(list.get(position).pubDate);
                holder.tvDateTime.setText(MyFunc.fromHtml("<font color='#666666'><small>" + timeago + "</small></font>"));
                holder.tvDateTime.setVisibility(View.VISIBLE);
            }

            if (holder.tvDateTime != null && list.get(position).source != null) {
                if(list.get(position).pubDate != null) {
                    String timeago = new MyFunc(context).getTimeAgo(list.get(position).pubDate);
                    holder.tvDateTime.setText(Html.fromHtml("<small><font color='" + new MyFunc(context).getPrimaryColorHex() + "'>" + list.get(position).source + "</font>"
                            + " - <font color='#666666'>" + timeago + "</small></font>"));
                } else {
                    holder.tvDateTime.setText(Html.fromHtml("<small><font color='" + new MyFunc(context).getPrimaryColorHex() + "'>" + list.get(position).source + "</font></small>"));
                }
                holder.tvDateTime.setVisibility(View.VISIBLE);
            }
        }



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDateTime;
        public TextView tvContent;

        public ImageView imgThumbnail;
        public ImageView imgThumbnail2;
        public ImageView btnMark;
        public ImageView btnComment;
        public TextView btnShare;
        public View vLine;
        public ViewGroup card_view;
        public ViewSwitcher switcher;

        /**
         * findViewById returns null for ids the inflated layout lacks, so imgThumbnail2,
         * tvDateTime and switcher can be null; binding checks for that.
         */
        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            card_view = (ViewGroup)  v.findViewById(R.id.card_view);
            tvDateTime = (TextView)  v.findViewById(R.id.tvDateTime);
            imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
            imgThumbnail2= (ImageView) v.findViewById(R.id.imgThumbnail2);
            btnMark = (ImageView) v.findViewById(R.id.btnMark);
            btnComment= (ImageView) v.findViewById(R.id.btnComment);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
            btnShare = (TextView) v.findViewById(R.id.btnShare);

            switcher = (ViewSwitcher) v.findViewById(R.id.switcher);
            vLine = v.findViewById(R.id.vLine);
        }
    }

    /**
     * Fills the install ad's registered views from the ad's assets, then calls setNativeAd, which
     * ties the ad to this view. The price line reads "Sponsored" in the primary color, with the
     * price after a gray dash when the ad has one.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        if(nativeAppInstallAd.getPrice() != null) {
            ((TextView) adView.getPriceView()).setText(Html.fromHtml("<small><font color='" + new MyFunc(context).getPrimaryColorHex() + "'>Sponsored</font> - <font color='#666666'>" + nativeAppInstallAd.getPrice() + "</small></font>"));
        } else {
            ((TextView) adView.getPriceView()).setText(Html.fromHtml("<small><font color='" + new MyFunc(context).getPrimaryColorHex() + "'>Sponsored</font></small>"));
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Follows the same pattern for content ads: headline, body and a "Sponsored" advertiser line,
     * the first image only when the ad has any, then setNativeAd.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getAdvertiserView()).setText(Html.fromHtml("<small><font color='" + new MyFunc(context).getPrimaryColorHex() + "'>Sponsored</font></small>"));

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Downloads one article page off the main thread. It returns a Pair of {url, image link, text}
     * with the top image bitmap, which onPostExecute applies to the holder and the database.
     */
    private final class ArticleTask extends AsyncTask<String, Void, Pair<String[], Bitmap>> {
        /**
         * Shared failure result with three empty strings and no bitmap, so onPostExecute can read
         * strings[2] and result.second without null checks. The empty text then fails the blank
         * test, so nothing is saved.
         */
        private final Pair<String[], Bitmap> ERROR = new Pair<>(new String[]{"", "", ""}, null);
        ViewHolder holder;
        News news;
        public ArticleTask(ViewHolder holder, News news) {
            this.holder = holder;
            this.news = news;
        }

        @Override
        protected Pair<String[], Bitmap> doInBackground(String... params) {
            try {

                String input = params[0];
                // Pulls the first URL-like substring out of the input, so a value with text around
                // the link still yields one. Input with no scheme such as http or ftp returns
                // ERROR.
                Pattern pattern = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(input);
                String url = "";

                // Check if pattern matches
                if (matcher.find()) {
                    url = input.substring(matcher.start(0), matcher.end(0));
                } else {
                    return ERROR; // no URL found, quit to save resources
                }

                // Cancellation is checked between the slow steps, so a cancelled task stops before
                // its next download.
                if (isCancelled()) return ERROR;

                // The extractor's Configuration is given the app's cache directory path.
                Configuration config = new Configuration(context.getCacheDir().getAbsolutePath());
                ContentExtractor extractor = new ContentExtractor(config);

                Article result = extractor.extractContent(url, true);
                if (result == null) return ERROR;

                String articleText = result.getCleanedArticleText();

                // Cleaned text is capped at 10,000 characters. When there is none, the page's meta
                // description is used uncapped, and that may itself be null.
                if (articleText == null) {
                    articleText = result.getMetaDescription();
                } else {
                    articleText = articleText.substring(0, Math.min(10000, articleText.length()));
                }

                if (isCancelled()) return ERROR;

                Bitmap produced = null;
                String imageLink ="";
                if (result.getTopImage() != null) {
                    try {
                        // imgLargeLink is set only after getPhoto returns. A failed download
                        // leaves the News without a large link and the bitmap null, and the
                        // exception is swallowed so the text can still be returned.
                        produced = GooseDownloader.getPhoto(result.getTopImage().getImageSrc(), false);
                        imageLink = result.getTopImage().getImageSrc();
                        news.imgLargeLink = imageLink;
                    } catch (Exception e) {

                    }
                }

                if (isCancelled()) return ERROR;

                String[] strings = {url, imageLink, articleText};

                return new Pair<>(strings, produced);
            } catch (Throwable e) {
                return ERROR;
            }
        }

        @Override
        protected void onPostExecute(Pair<String[], Bitmap> result) {

            String[] strings = result.first;
            Bitmap image = result.second;
            String contentText = strings[2];

            // The image is applied to both thumbnails and the switcher flips to child 1, but only
            // for layouts with a second thumbnail, only while the holder still shows this item and
            // only when a bitmap came back.
            int pos = holder.getAdapterPosition();
            // getAdapterPosition returns -1 for a holder that is no longer bound. The reference
            // comparison with news catches a holder that was rebound to another entry while the
            // task ran.
            if(holder.imgThumbnail2 != null && pos >= 0 && pos < list.size() && list.get(pos) == news) {
                if (holder.switcher != null && image != null) {
                    holder.imgThumbnail2.setImageBitmap(image);
                    holder.imgThumbnail.setImageBitmap(image);
                    holder.switcher.setDisplayedChild(1);
                }
            }
            // Non-blank text is stored on the News and persisted with NewsHandler.update; blank or
            // missing text leaves both untouched.
            if (contentText != null && contentText != null && !contentText.trim().equals("")) {
                news.setContent(contentText);
                new NewsHandler(context).update(news);
            }
        }
    }

    public static class NativeContentAdViewHolder extends ViewHolder {
        public NativeContentAdViewHolder(View view){
            super(view);
            // The cast needs the root of card_native_ad_news to be a NativeContentAdView. Its
            // title, thumbnail, content and date views are registered as headline, image, body and
            // advertiser, which is where populateContentAdView finds them.
            NativeContentAdView adView = (NativeContentAdView) view;
            adView.setHeadlineView(adView.findViewById(R.id.tvTitle));
            adView.setImageView(adView.findViewById(R.id.imgThumbnail));
            adView.setBodyView(adView.findViewById(R.id.tvContent));

            adView.setAdvertiserView(adView.findViewById(R.id.tvDateTime));
        }
    }

    /**
     * Registers the same content views as the install ad's headline, body and icon, and the date
     * view as its price line.
     */
    public static class NativeAppInstallAdViewHolder extends ViewHolder {
        public NativeAppInstallAdViewHolder(View view) {
            super(view);
            // The cast needs the root of card_native_install_ad_news, inflated for view type -2,
            // to be a NativeAppInstallAdView.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) view;
            adView.setHeadlineView(adView.findViewById(R.id.tvTitle));
            adView.setBodyView(adView.findViewById(R.id.tvContent));
            adView.setIconView(adView.findViewById(R.id.imgThumbnail));

            adView.setPriceView(adView.findViewById(R.id.tvDateTime));
        }
    }
}
