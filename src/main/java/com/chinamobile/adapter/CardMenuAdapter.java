/*
 * Shows a device's card applications, given as raw AID bytes, as a stack of card images, and plays
 * a lift-and-drop animation before reporting a tapped card. getView looks up each AID's display
 * name in the NfcAid table loaded at construction, picks a card image from the AID's hex form and
 * crops it to a height derived from the screen height. A tap on a real card runs startAnim, which
 * lays an overlay image and a cover view over the tapped row using the scroll offset from
 * getScrollY. It hides the row, animates the overlay up and back down, restores the rows and calls
 * the ICardOnclick listener. The bmp field is scratch space shared by getView and startAnim.
 */
package com.chinamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.db.MyDBHelper;
import com.chinamobile.dbmodel.NfcAid;
import com.chinamobile.myview.ViewHolder;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.newland.lqq.DaoUtil;
import com.newland.util.CodecUtils;

import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CardMenuAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Every NfcAid row, read once in the constructor; getAid scans it for each bound row.
	 */
	private List<Object> orglaids;

	private ListView cardList;
	private ListView cardListHide;

	private ImageView ivAnim;
	private View cardHide;
	private ImageView ivAnimDown;

	/**
	 * Null when the drawable constructor is used, which makes getCount return 0.
	 */
	private List<byte[]> getaids;

	private Drawable[] drawable;

	private DisplayMetrics dm;

	/**
	 * Holds only the most recently decoded image; each user decodes into it before reading it.
	 */
	private Bitmap bmp = null;

	public CardMenuAdapter(Context context, List<byte[]> getaids, final ImageView ivAnim, final View cardHide,
			final ImageView ivAnimDown, final ListView cardList, final ListView cardListHide) {
		this.context = context;
		this.getaids = getaids;
		this.ivAnim = ivAnim;
		this.cardHide = cardHide;
		this.ivAnimDown = ivAnimDown;
		this.cardList = cardList;
		this.cardListHide = cardListHide;
		orglaids = DaoUtil.queryAllObjects(MyDBHelper.getInstance(context), NfcAid.class);
		dm = context.getResources().getDisplayMetrics();
	}

	/**
	 * Leaves getaids, orglaids and the list views unset, so the adapter shows no rows.
	 */
	public CardMenuAdapter(Context context, Drawable[] drawable) {
		this.context = context;
		this.drawable = drawable;
		dm = context.getResources().getDisplayMetrics();
	}

	/**
	 * Once getaids is set there are always at least five rows, and missing ones are padding: with
	 * 3 AIDs, positions 3 and 4 are empty padding rows, and with 7 AIDs there are 7 rows.
	 */
	public int getCount() {
		int count = 0;
		if (getaids != null) {
			count = 5;
			if (getaids.size() >= 5) {
				count = getaids.size();
			}
		}
		return count;
	}

	public Object getItem(int position) {
		return getaids.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null until setCardOnclickListener is called; until then a tap starts no animation.
	 */
	private ICardOnclick listener;

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cardlist_item, null);
		}

		final ImageView card = ViewHolder.get(convertView, R.id.iv_card);
		final ImageView card_pocket = ViewHolder.get(convertView, R.id.iv_card_pocket);
		final TextView tv = ViewHolder.get(convertView, R.id.aid_name);

		// Padding row: the empty image cropped to card height, with tag and listeners cleared here.
		if (position >= getaids.size()) {
			card.setTag(null);
			card.setOnClickListener(null);
			card.setOnTouchListener(null);
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty);
			// Card height is heightPixels * 100 / 960.0, truncated: on a 1920-pixel-tall screen
			// the image is cropped to its top 200 rows. createBitmap throws if the source image is
			// shorter than that.
			Bitmap mBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), (int) (dm.heightPixels * 100 / 960.0));
			card.setImageBitmap(mBitmap);
			card_pocket.setImageResource(R.drawable.card_pocket_1);
		} else {
			// name comes from the NfcAid table and may be null; aid is the hex form compared
			// against the constants below.
			String name = getAid(getaids.get(position));
			String aid = CodecUtils.hexString(getaids.get(position));
			// The tag carries the position, so the shared click listener and startAnim know which
			// AID was tapped.
			card.setTag(position);
			card.setOnClickListener(CardOnClickListener);
			card.setOnTouchListener(CardOnTouchListener);
			if (!TextUtils.isEmpty(name) && "门禁".equals(name)) {
				card.setImageResource(R.drawable.scdoor);
			}
			// 根据实际返回的aid 设置相应的背景
			if ("A0000003330101060048080000010000".equals(aid)
					|| "A0000003330101060048080000030000".equals(aid)) {
				// Each recognised AID hides the name text and gets its own card image; any other
				// AID gets the empty image.
				tv.setVisibility(View.GONE);
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_expresscard_2);
			} else if ("D156000015CCECB8AECDA8BFA800".equals(aid)) {
				tv.setVisibility(View.GONE);
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tianfutong_1);
			} else if ("D1560001018000000000000100000000".equals(aid)) {
				tv.setVisibility(View.GONE);
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_sichuan_access_cards_2);
			} else {
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty);
			}
			Bitmap mBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), (int) (dm.heightPixels * 100 / 960.0));
			card.setImageBitmap(mBitmap);
			card_pocket.setImageResource(R.drawable.card_pocket_1);
			RelativeLayout.LayoutParams lpCardPocket = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The pocket sits just below the card: its top margin is the card height plus 18
			// density units, and its side margins are 19 units with density truncated to an int
			// first. With height 1920 and density 3 the top is 200 + 54 = 254 and the sides 57;
			// with density 1.5 the sides are 19.
			lpCardPocket.setMargins((int) dm.density * 19,
					(int) (dm.heightPixels * 100 / 960.0 + dm.density * 18), (int) dm.density * 19, 0);
			card_pocket.setLayoutParams(lpCardPocket);
		}

		return convertView;
	}

	public interface ICardOnclick {
		public void onClick(int position);
	}

	/**
	 * Scans every table row comparing hex strings, so the last matching row wins; null means the
	 * AID is not in the table.
	 */
	private String getAid(byte[] b) {
		String name = null;
		for (Iterator iterator = orglaids.iterator(); iterator.hasNext();) {
			Object na = iterator.next();
			if (((NfcAid) na).getAid_value().equals(CodecUtils.hexString(b))) {
				name = ((NfcAid) na).getName();
			}
		}
		return name;
	}

	/**
	 * Animates only when a listener is set, since the animation ends by calling it.
	 */
	private final View.OnClickListener CardOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				startAnim((ImageView) v);
				System.out.println("++++----------------" + getScrollY());
			}
		}

	};
	/**
	 * Darkens a card while it is pressed. Returns false so the touch is not consumed and the click
	 * listener still fires on release.
	 */
	private final View.OnTouchListener CardOnTouchListener = new View.OnTouchListener() {
		// 选中 变暗
		public final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -50, 0,

		1, 0, 0, -50,

		0, 0, 1, 0, -50,

		0, 0, 0, 1, 0 };
		// 未选中
		public final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0,

		0, 1, 0, 0, 0,

		0, 0, 1, 0, 0,

		0, 0, 0, 1, 0 };

		// On down, applies the darkening matrix, which subtracts 50 from red, green and blue and
		// leaves alpha alone; on up or cancel, applies the identity matrix. Views that are not
		// ImageViews get the filter on their background instead.
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v instanceof ImageView) {
					ImageView iv = (ImageView) v;
					iv.setDrawingCacheEnabled(true);
					iv.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				} else {
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				}

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				if (v instanceof ImageView) {
					ImageView iv = (ImageView) v;
					iv.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				} else {
					v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				}
			}

			return false;
		}
	};

	private static final int ANIMATION = 1;

	@SuppressLint("NewApi")
	private void startAnim(final ImageView v) {
		cardList.setVerticalScrollBarEnabled(false);
		cardListHide.setVerticalScrollBarEnabled(false);
		((BaseGridViewFragmentActivity) context).llCardLead.setVisibility(View.GONE);
		final int position = (Integer) v.getTag();
		String aid = CodecUtils.hexString(getaids.get(position));
		if ("A0000003330101060048080000010000".equals(aid)
				|| "A0000003330101060048080000030000".equals(aid)) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_expresscard_2);
		} else if ("D156000015CCECB8AECDA8BFA800".equals(aid)) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tianfutong_1);
		} else if ("D1560001018000000000000100000000".equals(aid)) {
			// For this AID the listener is called at once and the method returns before any layout
			// or animation, leaving v visible.
			listener.onClick((Integer) v.getTag());
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_sichuan_access_cards_2);
			return;
		} else {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty);
		}
		System.out.println("dm.density==" + dm.density);
		// Both overlay images show the same card as the tapped row.
		ivAnim.setImageBitmap(bmp);
		ivAnimDown.setImageBitmap(bmp);

		RelativeLayout.LayoutParams lpCard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the overlay over the tapped card. The row pitch is card height + 18 density +
		// 16/3 density; with 1920 pixels and density 3 that is 200 + 54 + 16 = 270, so for
		// position 2 the top is v.getTop() + 150.5 + 540 minus getScrollY().
		lpCard.setMargins(
				v.getLeft(),
				(int) (v.getTop() + dm.density * 50 + 0.5f + (dm.heightPixels * 100 / 960.0 + dm.density * 18 + dm.density / 3f * 16)
						* position) - getScrollY(), v.getLeft(), 0);
		ivAnim.setLayoutParams(lpCard);

		RelativeLayout.LayoutParams lpCardHide = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cover starts one row pitch lower, at row position + 1, and does not add v.getTop().
		lpCardHide
				.setMargins(
						v.getLeft(),
						(int) ((dm.density * 50 + 0.5f + (dm.heightPixels * 100 / 960.0 + dm.density * 18 + dm.density / 3f * 16)
								* (position + 1)) - getScrollY()), v.getLeft(), 0);
		cardHide.setLayoutParams(lpCardHide);

		RelativeLayout.LayoutParams lpCardList = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts cardList at the same 50-density offset, shifted up by the scroll, so its rows line
		// up with the overlay.
		lpCardList.setMargins(0, (int) (dm.density * 50 + 0.5f - getScrollY()), 0, 0);
		cardList.setLayoutParams(lpCardList);

		// Up moves the overlay from its place to 60% of its own height above it; down starts there
		// and returns to zero, so the pair ends where it began.
		final TranslateAnimation translate_animation_up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.6f);
		final TranslateAnimation translate_animation_down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.6f, Animation.RELATIVE_TO_SELF, 0.0f);

		// One listener serves both animations; starting the drop from the end of the lift is what
		// runs the second half.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the lift, the cover and the hidden list are removed before the overlay
				// drops back.
				if (animation == translate_animation_up) {
					cardHide.setVisibility(View.GONE);
					cardListHide.setVisibility(View.GONE);
					ivAnim.startAnimation(translate_animation_down);
				}
				// After the drop, the row hidden before the lift and the tapped card are shown
				// again, then the listener gets the position.
				if (animation == translate_animation_down) {
					if (position > 0 && getHideRow(position) != null) {
						getHideRow(position).setVisibility(View.VISIBLE);
					}
					v.setVisibility(View.VISIBLE);
					listener.onClick((Integer) v.getTag());
				}

			}
		};
		translate_animation_up.setInterpolator(new AccelerateDecelerateInterpolator());
		translate_animation_up.setDuration(500);
		translate_animation_up.setFillEnabled(true); // 使其可以填充效果从而不回到原地设置为true
		translate_animation_up.setFillAfter(true);
		translate_animation_up.setAnimationListener(animationListener);
		translate_animation_down.setInterpolator(new AccelerateDecelerateInterpolator());
		translate_animation_down.setDuration(500);
		translate_animation_down.setFillEnabled(true); // 使其可以填充效果从而不回到原地设置为true
		translate_animation_down.setFillAfter(true);
		translate_animation_down.setAnimationListener(animationListener);

		// Shows the overlay and cover and hides the tapped card and the hidden list's row above
		// it, so only the overlay appears to move. Position 0 has no row above it, hence the
		// check.
		cardList.setVisibility(View.VISIBLE);
		ivAnim.setVisibility(View.VISIBLE);
		cardHide.setVisibility(View.VISIBLE);
		if (position > 0 && getHideRow(position) != null) {
			getHideRow(position).setVisibility(View.GONE);
		}
		v.setVisibility(View.GONE);
		ivAnim.startAnimation(translate_animation_up);
	}

	/**
	 * Estimates the pixels scrolled in cardListHide from its first visible child, assuming all
	 * rows are the same height. With first visible position 2, child top -30 and height 270 it
	 * gives 30 + 540 = 570; it returns 0 when the list has no children.
	 */
	public int getScrollY() {
		int height = 0;
		View c = cardListHide.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = cardListHide.getFirstVisiblePosition();
			int top = c.getTop();
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}

	public void setCardOnclickListener(ICardOnclick listener) {
		this.listener = listener;
	}

	/**
	 * Maps adapter position - 1 to a child index by subtracting the first visible position; the
	 * result is null when that row is off screen.
	 */
	private View getHideRow(int position) {
		return cardListHide.getChildAt(position - 1 - cardListHide.getFirstVisiblePosition());
	}

}
