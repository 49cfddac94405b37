/*
 * Lists customers for an admin, one item_users row per Users record. Each row shows name, mobile,
 * address, cost, litre, creation date and tomorrow's litre. Binding colours tomorrow's litre red
 * when it is zero and green otherwise, using the Context saved when rows are inflated. Tapping a
 * row's LL layout reports that row to the CallBackAdapter, tagged "USER", and the caller finds the
 * user by position. updateAdapterList swaps in a new list and redraws every row.
 */
package np.project.dairy.admin_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import np.project.dairy.R;
import np.project.dairy.adapter.CallBackAdapter;
import np.project.dairy.model.Users;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

    private final String TAG = UsersAdapter.class.getSimpleName();
    private List<Users> usersList;
    private Context context;
    private CallBackAdapter callBackAdapter;

    public UsersAdapter(List<Users> usersList, CallBackAdapter callBackAdapter) {
        this.usersList = usersList;
        this.callBackAdapter = callBackAdapter;
    }

    /**
     * Stores the reference as given. Later changes to that list show up only after another notify
     * call.
     */
    public void updateAdapterList(List<Users> usersList) {
        this.usersList = usersList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvMobile, tvAddress, tvProductCost, tvProductQnt, tvDate,tvTomorrowOrder;
        public LinearLayout LL;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvMobile = view.findViewById(R.id.tvMobile);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvProductCost = view.findViewById(R.id.tvProductCost);
            tvProductQnt = view.findViewById(R.id.tvProductQnt);
            tvDate = view.findViewById(R.id.tvDate);
            tvTomorrowOrder = view.findViewById(R.id.tvTomorrowOrder);
            LL = view.findViewById(R.id.LL);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_users, parent, false);
        // Needed by onBindViewHolder for the colour lookups. A row is always inflated here before
        // it is bound.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Users users = usersList.get(position);

        holder.tvName.setText(users.getFull_name());
        // Values are joined to their labels as they are. For example, a cost of 50 shows as Rs.50.
        holder.tvProductCost.setText("Rs." + users.getCost());
        holder.tvProductQnt.setText(users.getLitre() + " Ltr");
        holder.tvMobile.setText(users.getMobile());
        holder.tvAddress.setText("Address: " + users.getAddress());
        holder.tvDate.setText(users.getCreated());
        holder.tvTomorrowOrder.setText(users.getTomorrow_litre() + " Ltr");

        // Compares exactly with zero. So 0 or 0.0 shows red ("no order tomorrow" in effect), while
        // any other value, such as 0.5 or 2, shows green.
        if (users.getTomorrow_litre() == 0.00)
            holder.tvTomorrowOrder.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_red));
        else
            holder.tvTomorrowOrder.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_green));

        // Replaced on every bind, so a recycled row never keeps a listener from an earlier user.
        holder.LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than at bind time, so it stays right after
                // rows move. During removal it can be RecyclerView.NO_POSITION (-1).
                callBackAdapter.callBackPosition("USER", holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list most recently set by the constructor or updateAdapterList.
        return usersList.size();
    }
}
