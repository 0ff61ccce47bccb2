/*
 * Binds a list of announcements to RecyclerView rows. onCreateViewHolder inflates
 * announcement_item, ViewHolder looks up the row's two text views once, and onBindViewHolder
 * copies the title and message at the row's position into them. The list is stored as given rather
 * than copied, so the row count follows its current size. The wildcard type lets subclasses such
 * as the SBP adapter pass lists of AnnouncementsResponsePojo subtypes.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.smart405.R;
import com.galvalio.smart405.model.pojo.AnnouncementsResponsePojo;

import java.util.List;

/**
 * Shows each announcement's title and message in a row.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

    private final List<? extends AnnouncementsResponsePojo> announcements;
    private final Context context;

    public AnnouncementAdapter(List<? extends AnnouncementsResponsePojo> announcements, Context context, Context activityContext) {
        this.announcements = announcements;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.announcement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(announcements.get(position).title);
        holder.message.setText(announcements.get(position).message);
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            message = itemView.findViewById(R.id.tv_message);
        }
    }
}
