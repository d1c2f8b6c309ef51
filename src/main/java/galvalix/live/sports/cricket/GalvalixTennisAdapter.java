/*
 * Turns the list of match models into rows for the main screen's ListView, one TextView per entry
 * showing its name. The adapter keeps the list it was given without copying it, so counts and rows
 * follow that same list. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package galvalix.live.sports.cricket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GalvalixTennisAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<GalvalixTennisModel> galvalixTennisModelArrayList;


    public GalvalixTennisAdapter(Context context, ArrayList<GalvalixTennisModel> galvalixTennisModelArrayList){
        this.context = context;

        this.galvalixTennisModelArrayList = galvalixTennisModelArrayList;
    }

    /**
     * All rows share one view type, as getView sets each reused row's name. ListView reads the
     * type count once, at setAdapter, so it must not depend on the number of entries.
     */
    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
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
        // Every row returns id 0, so ids cannot tell rows apart; GalvalixMainActivity picks the
        // entry by position.
        return 0;
    }
    private class ViewHolder {
        protected TextView tvname;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means ListView has no recycled row, so a new row is inflated and its
        // TextView is cached in the tag.
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            // No parent is given, so the row is inflated without the list's layout params.
            convertView = layoutInflater.inflate(R.layout.galvalix_lv_player,null,true);
            viewHolder.tvname = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, new or recycled, so a reused row never shows the name of an earlier
        // position.
        viewHolder.tvname.setText(galvalixTennisModelArrayList.get(position).getName());
        return convertView;
    }
}
