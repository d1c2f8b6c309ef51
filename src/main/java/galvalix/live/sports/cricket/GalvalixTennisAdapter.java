package galvalix.live.sports.cricket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds each entry's name to a row of the list.
 */
public class GalvalixTennisAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<GalvalixTennisModel> galvalixTennisModelArrayList;


    public GalvalixTennisAdapter(Context context, ArrayList<GalvalixTennisModel> galvalixTennisModelArrayList){
        this.context = context;

        this.galvalixTennisModelArrayList = galvalixTennisModelArrayList;
    }

    /**
     * Every position gets its own view type, so rows are never recycled across positions.
     * getViewTypeCount must match this and return the number of entries, but at least 1, as
     * ListView refuses a count below 1 (an empty list).
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {

        return Math.max(1, getCount());
    }

    @Override
    public int getCount() {
        return galvalixTennisModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return galvalixTennisModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id. Callers use the position to look up entries instead.
        return 0;
    }
    private class ViewHolder {
        protected TextView tvname;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse. A reused row carries its
        // ViewHolder in the tag.
        if(convertView == null) {
            LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.galvalix_lv_player,null,true);
            viewHolder.tvname = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvname.setText(galvalixTennisModelArrayList.get(position).getName());
        return convertView;
    }
}
