/*
 * Binds a list of Search rows to item_search views for a ListView. getCount and getItem read the
 * held list directly, and each item id is just its position. getView reuses a recycled row when
 * Android passes one, then fills six of its TextViews from the matching Search getters.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.pojo.Search;

import java.util.List;

/**
 * Rows of the letter list. It keeps the list it is given, so changes to that list show after
 * notifyDataSetChanged.
 */
public class SearchAdapter extends BaseAdapter {
    private Context context;
    private List<Search> list;

    public SearchAdapter(Context context, List<Search> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the layout's own
            // LayoutParams and leaves adding the row to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        }
        Search search = list.get(position);
        ((TextView) convertView.findViewById(R.id.td0)).setText(search.getTd0());
        ((TextView) convertView.findViewById(R.id.td1)).setText(search.getTd1());
        ((TextView) convertView.findViewById(R.id.td2)).setText(search.getTd2());
        ((TextView) convertView.findViewById(R.id.td4)).setText(search.getTd4());
        ((TextView) convertView.findViewById(R.id.td6)).setText(search.getTd6());
        ((TextView) convertView.findViewById(R.id.td7)).setText(search.getTd7());
        return convertView;
    }
}
