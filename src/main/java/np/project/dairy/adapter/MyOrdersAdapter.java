/*
 * Shows a customer's orders as read-only RecyclerView rows, one item_my_orders card per Order. The
 * caller passes the list in and can later swap it through updateAdapterList, which redraws every
 * row. onCreateViewHolder inflates a row and saves the parent's Context. onBindViewHolder needs
 * that Context to resolve colours. Binding copies the order's fields into the holder's text views
 * and picks the status colour from the status text.
 */
package np.project.dairy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import np.project.dairy.R;
import np.project.dairy.model.Order;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyViewHolder> {

    private final String TAG = MyOrdersAdapter.class.getSimpleName();
    private List<Order> orderList;
    private Context context;
    private CallBackAdapter callBackAdapter;

    public MyOrdersAdapter(List<Order> orderList, CallBackAdapter callBackAdapter) {
        this.orderList = orderList;
        this.callBackAdapter = callBackAdapter;
    }

    /**
     * Keeps the given list reference instead of copying it. Redraws all rows, because
     * notifyDataSetChanged carries no per-item detail.
     */
    public void updateAdapterList(List<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductType, tvDateToday, tvProductName, tvProductCost, tvProductQnt, tvProductStatus;

        public MyViewHolder(View view) {
            super(view);
            tvProductType = view.findViewById(R.id.tvProductType);
            tvDateToday = view.findViewById(R.id.tvDateToday);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvProductCost = view.findViewById(R.id.tvProductCost);
            tvProductQnt = view.findViewById(R.id.tvProductQnt);
            tvProductStatus = view.findViewById(R.id.tvProductStatus);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_orders, parent, false);
        // Saved here because binding needs a Context for ContextCompat.getColor. RecyclerView
        // creates a holder before it binds one, so this is set by the time onBindViewHolder runs.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrdersAdapter.MyViewHolder holder, int position) {
        Order order = orderList.get(position);

        holder.tvProductName.setText(order.getProduct_name());
        // Cost and litre values are joined to their Rs. prefix and Ltr suffix as they are, with no
        // number formatting.
        holder.tvProductCost.setText("Rs." + order.getTotalCost());
        holder.tvProductQnt.setText(order.getLitre() + " Ltr");
        holder.tvProductStatus.setText(order.getStatus());
        holder.tvProductType.setText(order.getProduct_type());
        holder.tvDateToday.setText(order.getDelivery_date());

        // Matching ignores case: "received" gives green, "cancel" gives red, and any other text,
        // such as "pending", gives orange. getStatus must not return null, because
        // equalsIgnoreCase is called on it directly.
        if (order.getStatus().equalsIgnoreCase("received"))
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_green));
        else if (order.getStatus().equalsIgnoreCase("cancel"))
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_red));
        else
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_orange));
    }

    @Override
    public int getItemCount() {
        // Counts the list most recently set by the constructor or updateAdapterList.
        return orderList.size();
    }
}
