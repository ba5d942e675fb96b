/*
 * Lists the bookmarked notifications by joining notify_mark ids against noti_cal in the shared
 * "myDB" database. load rebuilds the list from that query and runs on every resume and after each
 * removal, so returning to the screen picks up changes made elsewhere. Each row shows its bm text.
 * Tapping a row opens ST_Activity with the message, bm as title and the row id, and the row's
 * button deletes the bookmark entry. An empty result swaps the list for the no-notification view.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The bookmarked notifications. A tap opens one in ST_Activity; the mark button removes the
 * bookmark and the row.
 */
public class Noti_Mark extends AppCompatActivity {
    /**
     * Opened once in onCreate and used by both load and the remove buttons.
     */
    SQLiteDatabase myDB;
    ListView listView;
    RelativeLayout txtNoNotification;
    /**
     * Backs the adapter directly, so load refills this same list instead of replacing it and
     * notifyDataSetChanged then redraws.
     */
    ArrayList<Item_noti> marked = new ArrayList<>();
    ArrayAdapter<Item_noti> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_view);
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("BOOKMARKS");
        setSupportActionBar(toolbar);
        txtNoNotification = findViewById(R.id.txtNoNotification);
        listView = findViewById(R.id.listView1);
        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        adapter = new ArrayAdapter<Item_noti>(this, R.layout.notify_item1, marked) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, but both listeners are set again on every bind so they
                // act on the item now at this position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.notify_item1, parent, false);
                }
                final Item_noti item = marked.get(position);
                ((TextView) convertView.findViewById(R.id.textView1)).setText("" + item.getbm());
                Button mark = convertView.findViewById(R.id.markk);
                mark.setBackgroundResource(R.drawable.bookmark);
                mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the notify_mark entry is deleted; the noti_cal row stays, and load
                        // drops the item because the join no longer matches it.
                        myDB.delete("notify_mark", "id = ?", new String[]{"" + item.getId()});
                        Utilss.toast_center(Noti_Mark.this, "Bookmark removed");
                        load();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Noti_Mark.this, ST_Activity.class);
                        intent.putExtra("message", item.getmessage());
                        intent.putExtra("title", item.getbm());
                        intent.putExtra("idd", item.getId());
                        intent.putExtra("Noti_add", 0);
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    void load() {
        marked.clear();
        // Rows come in descending notify_mark uid order. The inner join leaves out any mark whose
        // noti_cal row is gone.
        Cursor c = myDB.rawQuery("select n.id, n.message, n.bm from noti_cal n join notify_mark m on m.id = n.id order by m.uid desc", null);
        while (c.moveToNext()) {
            Item_noti item = new Item_noti();
            item.setId(c.getInt(0));
            item.setmessage(c.getString(1));
            item.setbm(c.getString(2));
            marked.add(item);
        }
        c.close();
        txtNoNotification.setVisibility(marked.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(marked.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
