/*
 * Searches stored notifications by the text in their bm column and lists the matches, each with a
 * bookmark toggle. Each edit in the search field runs set_ada, which queries noti_cal and checks
 * notify_mark for every matched id. It then refills the static movieList and refreshes the
 * adapter. Tapping a row marks it closed and hands its fields to gcmfun, which opens ST_Activity,
 * a message dialog or a link dialog that leads to otfun's WebView. Long-pressing a row opens
 * delet_fun, and every query goes through the one myDB handle opened in onCreate and closed in
 * onDestroy.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Noti_Search extends Activity {

	ListView list;
	TextView search_tet;
	private CustomListAdapter adapter;
	/**
	 * The list is static, so its rows outlive a single instance of the activity. The adapter holds
	 * this same list object, so set_ada has to clear and refill it in place and then notify the
	 * adapter.
	 */
	public static List<Item_noti> movieList = new ArrayList<Item_noti>();
	SQLiteDatabase myDB;
	String tablenew = "noti_cal";
	/**
	 * Holds the last typed query. onResume and delet_fun write it back into the field, and the
	 * text watcher then reruns the search.
	 */
	String search_str = "";
	AppCompatEditText clearable_edit;
	ImageView back_but, clr_but;
	LinearLayout ads_lay;
	SharedPreference sharedPreference;
	SharedPreference sp = new SharedPreference();
	CustomKeyboard mCustomKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti_search);

		sharedPreference = new SharedPreference();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		myDB = openOrCreateDatabase("myDB",
				Context.MODE_PRIVATE, null);

		// A notification counts as bookmarked when notify_mark has a row with its id. The table is
		// created here, before any lookup, so set_ada and the bookmark button can query it even on
		// the first run.
		myDB.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "id integer);");
		search_tet = findViewById(R.id.search_tet);
		clearable_edit = findViewById(R.id.clearable_edit);
		back_but = findViewById(R.id.back_but);
		clr_but = findViewById(R.id.clr_but);

		ads_lay = findViewById(R.id.ads_lay);

		mCustomKeyboard = new CustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);
		mCustomKeyboard.registerEditText(R.id.clearable_edit);

		list = findViewById(R.id.list);
		adapter = new CustomListAdapter(this, movieList);
		list.setAdapter(adapter);

		clr_but.setVisibility(View.GONE);

		// Every edit that leaves at least one character shows the clear button and reruns set_ada.
		// When the field becomes empty, the list and the clear button are hidden, but movieList
		// and search_tet stay as they were.
		clearable_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				search_str = clearable_edit.getText().toString();
				if (clearable_edit.getText().toString().length() >= 1) {
					clr_but.setVisibility(View.VISIBLE);
					set_ada(clearable_edit.getText().toString());
				} else {
					list.setVisibility(View.GONE);
					clr_but.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		back_but.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		clr_but.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Clearing the text fires the watcher, which hides the list and the clear button.
				clearable_edit.setText("");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		frontpage.load_addFromMain(getApplicationContext(), ads_lay);

		// Putting search_str back into the field fires the watcher. A non-empty query is therefore
		// searched again on each resume, while an empty one leaves the list hidden.
		clearable_edit.setText(search_str);
		// Moves the cursor to the end of the restored text.
		clearable_edit.setSelection(clearable_edit.getText().length());

	}

	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the shared database handle that every query and update in this activity uses.
		myDB.close();
		super.onDestroy();
	}

	/**
	 * Matches any row whose bm contains the text. Single quotes are doubled so they stay inside
	 * the SQL literal; for example, typing it's gives the pattern '%it''s%'.
	 */
	public void set_ada(String text) {
		search_tet.setVisibility(View.GONE);

		Cursor myc = myDB.rawQuery("select * from " + tablenew + " where bm like '%" + text.replace("'", "''") + "%' ", null);
		// When nothing matches, the list is hidden and search_tet is shown instead. movieList
		// keeps its previous rows, but they are not displayed.
		if (myc.getCount() != 0) {
			list.setVisibility(View.VISIBLE);
			search_tet.setVisibility(View.GONE);
			movieList.clear();
			for (int i = 0; i < myc.getCount(); i++) {
				// Reads each row of the cursor by its position, from 0 to getCount() - 1.
				myc.moveToPosition(i);

				Cursor mycb;
				Item_noti m = new Item_noti();

				m.setId(myc.getInt(myc.getColumnIndex("id")));

				m.setTitle(myc.getString(myc.getColumnIndex("title")));
				m.setmessage(myc.getString(myc.getColumnIndex("message")));
				m.setmsgType(myc.getString(myc.getColumnIndex("type")));

				m.setisclose(myc.getInt(myc.getColumnIndex("isclose")));
				m.setbm(myc.getString(myc.getColumnIndex("bm")));
				m.seturll(myc.getString(myc.getColumnIndex("url")));
				m.setntype(myc.getString(myc.getColumnIndex("ntype")));

				// Runs one extra lookup per matched row: ismark is 0 when notify_mark has no row
				// with this id and 1 otherwise. Three matches mean three lookups, and each lookup
				// cursor is closed before the next row is read.
				mycb = myDB.rawQuery("select * from notify_mark where id ="
						+ myc.getInt(myc.getColumnIndex("id"))
                        + " ", null);
				if (mycb.getCount() == 0) {
					m.setismark(0);
                } else {
					m.setismark(1);
				}
				mycb.close();

				movieList.add(m);
			}
			// Notifies the adapter once, after the whole list has been rebuilt.
			adapter.notifyDataSetChanged();
		} else {
			list.setVisibility(View.GONE);
			search_tet.setVisibility(View.VISIBLE);
		}
		myc.close();

	}

	/**
	 * Builds both dialogs first and then chooses by type and ntype. A type of "st" opens
	 * ST_Activity, as do "s" and "w" when ntype is "bt" or "bi". Otherwise "s" shows dialog_s with
	 * the title and message, "w" shows dialog_w, and any other type shows nothing.
	 */
	public void gcmfun(final String message, String title, String type,final int id, String ntype) {
		final Dialog dialog_s = new Dialog(Noti_Search.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog_s.setContentView(R.layout.cross_app);
		Button btn_dia_ok = dialog_s.findViewById(R.id.button1);
		btn_dia_ok.setText("Ok");
		TextView tv_title = dialog_s.findViewById(R.id.version2);
		TextView tv_message = dialog_s.findViewById(R.id.textView2);
		tv_title.setText("" + title);
		tv_message.setText("" + message);

		btn_dia_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog_s.dismiss();
			}
		});

		final Dialog dialog_w = new Dialog(Noti_Search.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_w.setContentView(R.layout.notification_url);
		TextView txtHeading = dialog_w.findViewById(R.id.txtHeading);
		Button btnClkHere = dialog_w.findViewById(R.id.btnClkHere);
		txtHeading.setText(title);
		btnClkHere.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utilss.isNetworkAvailable(Noti_Search.this)) {
					// The message is passed as url1, so for a "w" notification the message field
					// supplies the address the WebView loads. The network check runs before the
					// dialog opens, and dialog_w closes either way.
					otfun(title, message);
				} else {
					Utilss.toast_normal(Noti_Search.this,"Please check your internet connection");
				}
				dialog_w.dismiss();
			}
		});


		if (type.equals("s")) {
				if (ntype.equals("bt") || ntype.equals("bi")) {
					// Noti_add and Noti_id are stored in SharedPreference and also passed as
					// extras on the intent. The same block is repeated in each branch that opens
					// ST_Activity.
					sharedPreference.putInt(Noti_Search.this, "Noti_add", 0);
					Intent intent = new Intent(Noti_Search.this, ST_Activity.class);
					sharedPreference.putInt(Noti_Search.this, "Noti_id", id);
					intent.putExtra("idd", id);
					intent.putExtra("Noti_add", 0);
					intent.putExtra("message", message);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
				dialog_s.show();
			}
		} else if (type.equals("st")) {
			sharedPreference.putInt(Noti_Search.this, "Noti_add", 0);
			Intent intent = new Intent(Noti_Search.this, ST_Activity.class);
			sharedPreference.putInt(Noti_Search.this, "Noti_id", id);
			intent.putExtra("idd", id);
			intent.putExtra("Noti_add", 0);
			intent.putExtra("message", message);
			intent.putExtra("title", title);
			startActivity(intent);

		} else if (type.equals("w")) {
			if (ntype.equals("bt") || ntype.equals("bi")) {
				sharedPreference.putInt(Noti_Search.this, "Noti_add", 0);
				Intent intent = new Intent(Noti_Search.this, ST_Activity.class);
				sharedPreference.putInt(Noti_Search.this, "Noti_id", id);
				intent.putExtra("idd", id);
				intent.putExtra("Noti_add", 0);
				intent.putExtra("message", message);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				dialog_w.show();
			}

		}
	}

	/**
	 * Shows a dialog with the title, an ad area and a WebView that loads url1 with JavaScript
	 * enabled.
	 */
	public void otfun(String title, String url1) {
		Dialog ot = new Dialog(Noti_Search.this, android.R.style.Theme_Translucent_NoTitleBar);
		ot.setContentView(R.layout.otdia);
		TextView tvtitle = ot.findViewById(R.id.title);
		tvtitle.setText(title);
		LinearLayout ll_addview = ot.findViewById(R.id.addview);
		frontpage.load_addFromMain(getApplicationContext(), ll_addview);
		WebView webView = ot.findViewById(R.id.webView2);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url1);

		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Each navigation from the loaded page goes to an ACTION_VIEW browsable intent.
			// Returning true stops the WebView from loading that address itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent callBrowser = new Intent();
				callBrowser.setAction(Intent.ACTION_VIEW);
				callBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
				callBrowser.setData(Uri.parse(url));
				startActivity(callBrowser);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shows a progress dialog at the start of each page load. onPageFinished dismisses
				// it through Utilss.mProgress, and any exception thrown by that dismiss is
				// swallowed.
				Utilss.mProgress(Noti_Search.this, "Loading Please wait!!! ", true).show();
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					Utilss.mProgress.dismiss();
				} catch (Exception e) {
				}
				super.onPageFinished(view, url);

			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		ot.show();
	}

	/**
	 * Asks for confirmation before deleting. With type 0 it removes the one noti_cal row and its
	 * notify_mark row that match id; with any other type it deletes every noti_cal row and leaves
	 * notify_mark unchanged. The yes and no labels and the question text come from fixed strings.
	 */
	public void delet_fun(final String id, final int type) {
		final Dialog no_datefun = new Dialog(Noti_Search.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		no_datefun.setContentView(R.layout.nodate_dia);
		no_datefun.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		Button btn_sett = no_datefun.findViewById(R.id.btnSet);
		Button btn_ok = no_datefun.findViewById(R.id.btnok);
		TextView tv_msg = no_datefun.findViewById(R.id.head_txt);
		TextView tv_msg1 = no_datefun.findViewById(R.id.editText1);
		btn_sett.setText("ஆம்");
		btn_ok.setText("இல்லை");
		tv_msg.setVisibility(View.GONE);
		if (type == 0) {
			tv_msg1.setText("இந்த பதிவை நீக்க வேண்டுமா?");
		} else {
			tv_msg1.setText("அனைத்து அறிவிப்புகளையும் நீக்க வேண்டுமா?");
		}

		btn_sett.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (type == 0) {
					myDB.execSQL("delete from " + tablenew + " where id = '"
							+ id + "'");
					myDB.execSQL("delete from notify_mark where id = '"
                            + id + "'");
                } else {
					myDB.execSQL("delete from " + tablenew + " ");
				}

				// Writing the query back fires the watcher, which reruns set_ada so the deleted
				// rows leave the list.
				clearable_edit.setText(search_str);
				clearable_edit.setSelection(clearable_edit.getText().length());

				no_datefun.dismiss();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				no_datefun.dismiss();
			}
		});
		no_datefun.show();
	}

	/**
	 * Adapter over the shared movieList, where each item's id is its position.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater;
		private List<Item_noti> movieItems;

		public CustomListAdapter(Activity activity, List<Item_noti> movieItems) {
			this.activity = activity;
			this.movieItems = movieItems;
		}

		@Override
		public int getCount() {
			return movieItems.size();
		}

		@Override
		public Object getItem(int location) {
			return movieItems.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The inflater is fetched on the first getView call and reused after that.
			if (inflater == null)
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rows are recycled, so the icon, listeners, title and background are set again on
			// every call for the current position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.notify_item1, null);

			TextView tv_title = convertView
					.findViewById(R.id.textView1);
			Button mark = convertView.findViewById(R.id.markk);

			Item_noti mp = movieItems.get(position);

					// An ismark of 0 shows bookmark_1, and any other value shows bookmark.
					if (mp.getismark() == 0) {
					   mark.setBackgroundResource(R.drawable.bookmark_1);
				} else {
					   mark.setBackgroundResource(R.drawable.bookmark);
				}

            // The toggle reads notify_mark instead of the cached flag, then updates the table,
            // mp's flag and the icon together. Updating the flag keeps later getView calls on this
            // row drawing the right icon.
            mark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Item_noti mp = movieItems.get(position);
						Cursor c = myDB.rawQuery("select * from notify_mark where id ="
										+ mp.getId()
                                        + " ", null);
						if (c.getCount() == 0) {
							mp.setismark(1);
							myDB.execSQL("INSERT INTO notify_mark(id) values ('"
									+ mp.getId() + "');");
							Utilss.toast_center(Noti_Search.this, "தகவல்கள் சேமிக்கப்பட்டது");
							mark.setBackgroundResource(R.drawable.bookmark);
						} else {
							mp.setismark(0);
							myDB.execSQL("delete from notify_mark where id = '"
									+ mp.getId() + "'");
							Utilss.toast_center(Noti_Search.this, "தகவல்கள் நீக்கப்பட்டது");
							mark.setBackgroundResource(R.drawable.bookmark_1);
						}
						c.close();

					}
			});
			tv_title.setText("" + mp.getbm());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						Item_noti mp = movieItems.get(position);

						// Sets isclose to 1 in the database before dispatching. The in-memory item
						// is not changed, so the row's background only updates after set_ada
						// rebuilds the list.
						myDB.execSQL("update " + tablenew + " set isclose='"
								+ 1 + "'" + " where id='" + mp.getId() + "'");
						gcmfun(mp.getmessage(), mp.getTitle(),
								mp.getmsgType(), mp.getId(), mp.getntype());

					}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					Item_noti mp = movieItems.get(position);

					// Passes the id as a string with type 0, which deletes only this notification.
					delet_fun("" + mp.getId(), 0);

					return true;
				}
			});

			// A row whose isclose is 1 gets a white background; any other value gets the #B2DFDB
			// background.
			if (mp.getisclose() == 1) {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#B2DFDB"));
			}

			return convertView;

		}

	}
}
