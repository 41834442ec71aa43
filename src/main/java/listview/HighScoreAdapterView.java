/*
 * Builds one horizontal leaderboard row from an MHighScore: rank, avatar, name and correct count,
 * sized by layout weights 1, 1, 2 and 2. The first three ranks get blue text and a slightly larger
 * size. That size is computed once from the rank label and reused for the name and the count.
 * Tapping the avatar or the name opens a user-information dialog built from the entry's id and
 * name and the bitmap the avatar is showing at that moment.
 */
package listview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.User;

import entity_display.MHighScore;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class HighScoreAdapterView extends LinearLayout {
	protected Context context;
	/**
	 * Kept as a field so both click handlers read whatever drawable the avatar currently holds,
	 * including one set later by the loader.
	 */
	protected ImageView imAvatar;

	public HighScoreAdapterView(final Context context, final MHighScore item) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL); // set orientation
		// define the top layout params
		LinearLayout.LayoutParams paramTTop = new LinearLayout.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		paramTTop.setMargins(6, 0, 0, 0);
		TextView rank = new TextView(context);
		// Ranks 1 to 20 show their number, and every rank from 21 up collapses to "...".
		if(item.rank < 21){
			rank.setText(item.rank + ".");
		}else{
			rank.setText("...");
		}
		float textsize = (rank.getTextSize() / MyGlobal.scaledDensity)
				* MyGlobal.ScreenScale;
		if(item.rank <=3){
			// Adds 4 - rank pixels before converting to sp, so rank 1 gains 3 px, rank 2 gains 2
			// px and rank 3 gains 1 px.
			textsize = ((rank.getTextSize() + 4 -item.rank) / MyGlobal.scaledDensity)* MyGlobal.ScreenScale;
			rank.setTextColor(getResources().getColor(R.color.mau_blue));
		}
		rank.setTextSize(textsize);
		rank.setGravity(Gravity.CENTER); 
		LinearLayout.LayoutParams paramRank = new LinearLayout.LayoutParams( 0,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		paramRank.setMargins(0, 10, 0, 10);
		paramRank.weight = 1;
		addView(rank, paramRank);
		
		imAvatar = new ImageView(context);
		// The user whose id is MyGlobal.user_id gets the bitmap cached in MyGlobal, or the default
		// avatar if none is cached. Every other user first shows the default, which
		// AvatarLoaderDropbox then loads over.
		if (MyGlobal.user_id.equals(item.userID)) {
			if(MyGlobal.bmAvatar64 != null){
				imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
			}else{
				imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(item.userID));
			}
		} else {
			String user = item.userID;
			imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(user));
			new AvatarLoaderDropbox(context, false, false).DisplayImage(user, imAvatar);
		}
		imAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = new User();
				user.userID = item.userID;
				user.name = item.name;
				MyFunc func = new MyFunc(context);
				BitmapDrawable bitmap = (BitmapDrawable)imAvatar.getDrawable();
				func.ShowDialogUserInformation(bitmap.getBitmap(), context, user);
			}
		});
		LinearLayout.LayoutParams paramAvar = new LinearLayout.LayoutParams(
				MyGlobal.dimension64, MyGlobal.dimension64);
		paramAvar.setMargins(0, 10, 0, 10);
		// With weight 1 the avatar also takes a share of the leftover width on top of its fixed
		// dimension64 size.
		paramAvar.weight = 1;
		addView(imAvatar, paramAvar);
		
		TextView top = new TextView(context);
		top.setText(Html.fromHtml(item.name));
		top.setTextSize(textsize);
		top.setGravity(Gravity.CENTER);
		if(item.rank <=3){
			top.setTextColor(getResources().getColor(R.color.mau_blue));
		}
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = new User();
				user.userID = item.userID;
				user.name = item.name;
				MyFunc func = new MyFunc(context);
				BitmapDrawable bitmap = (BitmapDrawable)imAvatar.getDrawable();
				func.ShowDialogUserInformation(bitmap.getBitmap(), context, user);
			}
		});
		LinearLayout.LayoutParams paramUsername = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		paramUsername.setMargins(0, 10, 0, 10);
		paramUsername.weight = 2;
		addView(top, paramUsername);
		
		TextView correct = new TextView(context);
		correct.setText(item.correct + "");
		correct.setTextSize(textsize);
		correct.setGravity(Gravity.CENTER);
		if(item.rank <=3){
			correct.setTextColor(getResources().getColor(R.color.mau_blue));
		}
		LinearLayout.LayoutParams paramDiem = new LinearLayout.LayoutParams( 0 ,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		paramDiem.setMargins(0, 10, 0, 10);
		paramDiem.weight = 2;
		addView(correct, paramDiem);
	
		
		setGravity(Gravity.CENTER);
	}
}
