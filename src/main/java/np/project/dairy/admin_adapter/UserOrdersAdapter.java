/*
 * Shows orders to an admin as editable item_user_orders rows. In each row a status and a litre
 * quantity are picked from spinners and a cost is typed in. The picks are kept outside the views,
 * in three arrays indexed by row position. Binding fills these arrays, and the spinner listeners
 * update them. The update button checks the cost field, then passes status, cost, quantity text
 * and a quantity multiplier to the CallBackAdapterAdmin. updateAdapterList swaps the whole list
 * and reallocates the arrays. updateItemChanged replaces one order in place and redraws that row.
 */
package np.project.dairy.admin_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import np.project.dairy.R;
import np.project.dairy.model.Order;

public class UserOrdersAdapter extends RecyclerView.Adapter<UserOrdersAdapter.MyViewHolder> {

    private final String TAG = UserOrdersAdapter.class.getSimpleName();
    private List<Order> orderList;
    private Context context;
    private CallBackAdapterAdmin callBackAdapter;
    /**
     * Per-row slots that bind and the spinner listeners write by adapter position. They must stay
     * as long as the order list.
     */
    private String[] strQnt;
    private int[] multiple;
    private String[] strStatus;

    public UserOrdersAdapter(List<Order> orderList, CallBackAdapterAdmin callBackAdapter) {
        this.orderList = orderList;
        this.callBackAdapter = callBackAdapter;
        // Sized to the list given here. A list of another size must arrive through
        // updateAdapterList, or binding a later position would index past the end.
        this.strQnt = new String[orderList.size()];
        this.multiple = new int[orderList.size()];
        this.strStatus = new String[orderList.size()];
    }

    /**
     * A new list gets fresh arrays; each row fills its slots again when it is bound.
     */
    public void updateAdapterList(List<Order> orderList) {
        this.orderList = orderList;
        this.strQnt = new String[this.orderList.size()];
        this.multiple = new int[this.orderList.size()];
        this.strStatus = new String[this.orderList.size()];
        notifyDataSetChanged();
    }

    public void updateItemChanged(Order order, int position) {
        // Needs a list that supports set. The item count does not change, so the slot arrays stay
        // valid.
        this.orderList.set(position, order);
        // The payload is passed on, but only the two-argument bind is overridden, so the row is
        // fully rebound. That rebind also re-seeds its slots from the spinners.
        notifyItemChanged(position, order);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductType, tvDateToday, tvProductName, tvProductCost, tvProductQnt, tvProductStatus;
        public Button btnUpdate;
        public EditText edtCost;
        public Spinner spnQnt, spnStatus;
        public ArrayAdapter<CharSequence>  arrayAdapterStatus, arrayAdapterQnt;

        /**
         * Reads the outer adapter's context field, so onCreateViewHolder must assign context
         * before it constructs a holder.
         */
        public MyViewHolder(View view) {
            super(view);
            tvProductType = view.findViewById(R.id.tvProductType);
            tvDateToday = view.findViewById(R.id.tvDateToday);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvProductCost = view.findViewById(R.id.tvProductCost);
            tvProductQnt = view.findViewById(R.id.tvProductQnt);
            tvProductStatus = view.findViewById(R.id.tvProductStatus);

            btnUpdate = view.findViewById(R.id.btnUpdate);
            edtCost = view.findViewById(R.id.edtCost);

            spnQnt = view.findViewById(R.id.spnQnt);
            spnStatus = view.findViewById(R.id.spnStatus);

            // array status
            arrayAdapterStatus = ArrayAdapter.createFromResource(context, R.array.admin_order,
                    android.R.layout.simple_spinner_dropdown_item);
            // Status choices come from the admin_order string array. Their text is what the update
            // callback receives.
            arrayAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStatus.setAdapter(arrayAdapterStatus);

            // array qnt
            arrayAdapterQnt = ArrayAdapter.createFromResource(context, R.array.litre,
                    android.R.layout.simple_list_item_1);
            // Litre choices come from the litre array. Their list index, plus one, becomes the
            // multiple value.
            arrayAdapterQnt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnQnt.setAdapter(arrayAdapterQnt);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_orders, parent, false);
        // Must stay before new MyViewHolder, because the holder constructor uses context to build
        // both spinner adapters.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Order order = orderList.get(position);

        holder.tvProductName.setText(order.getProduct_name());
        holder.tvProductCost.setText("Rs." + order.getTotalCost());
        holder.tvProductQnt.setText(order.getLitre() + " Ltr");
        holder.tvProductStatus.setText(order.getStatus());
        holder.tvProductType.setText(order.getProduct_type());
        holder.tvDateToday.setText(order.getDelivery_date());

        // Same colour rule as the customer order list: "received" is green, "cancel" is red, and
        // anything else is orange.
        if (order.getStatus().equalsIgnoreCase("received"))
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_green));
        else if (order.getStatus().equalsIgnoreCase("cancel"))
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_red));
        else
            holder.tvProductStatus.setTextColor(ContextCompat.getColor(context, R.color.bg_dark_orange));

        // The listener is replaced on every bind, so it writes to this row's slot. A reused row's
        // spinner does not report its unchanged selection, so the slots start from what it shows.
        strStatus[position] = holder.spnStatus.getSelectedItem().toString();
        strQnt[position] = holder.spnQnt.getSelectedItem().toString();
        // The multiplier is the one-based spinner index. For example, the third litre entry (index
        // 2) gives 3.
        multiple[position] = holder.spnQnt.getSelectedItemPosition() + 1;
        holder.spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strStatus[position] = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.spnQnt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strQnt[position] = adapterView.getItemAtPosition(i).toString();
                // Kept in step with strQnt, so the text and the multiplier always describe the
                // same choice.
                multiple[position] = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reset from the order on each bind, so a recycled row does not show another order's typed
        // cost.
        holder.edtCost.setText(order.getCost() + "");

        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only cost only marks the field with an error, and nothing
                // is sent.
                if (holder.edtCost.getText().toString().trim().isEmpty()) {
                    holder.edtCost.setError("Cost");
                } else
                    callBackAdapter.callBackPositionAdminUpdate("UPDATE", holder.getAdapterPosition(),
                            strStatus[position], holder.edtCost.getText().toString(), strQnt[position], multiple[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which also sets how many slots each array has.
        return orderList.size();
    }
}
