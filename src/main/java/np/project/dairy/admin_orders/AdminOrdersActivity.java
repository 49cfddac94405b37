/*
 * Shows one user's orders for a chosen month and year, with their litre and cost totals. From this
 * screen the admin can edit an order from its row or, when the period has no orders, create one
 * with the form. user_id comes from the launching intent. onCreate loads the current month
 * directly, then the month and year spinners reload through the presenter whenever the user
 * changes them. The presenter reaches the screen through the AdminOrdersView methods. The create
 * form is shown by noDataFound and hidden whenever a list is set.
 */
package np.project.dairy.admin_orders;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import np.project.dairy.R;
import np.project.dairy.admin_adapter.CallBackAdapterAdmin;
import np.project.dairy.admin_adapter.UserOrdersAdapter;
import np.project.dairy.admin_orders.presenter.AdminOrdersPresenter;
import np.project.dairy.admin_orders.presenter.IAdminOrdersPresenter;
import np.project.dairy.model.Order;

public class AdminOrdersActivity extends AppCompatActivity implements AdminOrdersView, View.OnClickListener {
    private LinearLayout LLCreateOrder;
    private ArrayList<Order> orderArrayList;
    private TextView tvTotalLitre, tvTotalCost;

    private UserOrdersAdapter mAdapter;
    private RecyclerView recyclerView;

    /**
     * multiple is the quantity spinner's position plus one and is copied into every created order.
     */
    private int user_id, multiple;
    private Spinner spnYear, spnMonth, spnQnt;
    private ArrayAdapter<CharSequence> arrayAdapterYear, arrayAdapterMonth, arrayAdapterQnt;
    /**
     * These hold the text of each spinner's current selection; create and refresh read strMonth
     * and strYear, so both stay null until the spinners have made their first selection.
     */
    private String strYear, strMonth, strQnt;
    private Button btnCreate;
    private EditText edtProductName, edtCost;


    private IAdminOrdersPresenter presenter;
    /**
     * Each flag swallows the first onItemSelected from its spinner, so setting up the spinner only
     * records the value instead of starting another load.
     */
    private boolean flagYear, flagMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_orders);
        presenter = new AdminOrdersPresenter(this, this);
        initView();
        handleIntent();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March gives 2 + 1 = 3, which addZeroForTwoDigit
        // turns into "03".
        int month = c.get(Calendar.MONTH) + 1;
        // This first load uses computed values rather than strMonth and strYear, which are still
        // null here. It passes false, while every later reload passes true.
        presenter.setUserOrdersRV(user_id, addZeroForTwoDigit("" + month), "" + year, false);

        arrayAdapterYear = ArrayAdapter.createFromResource(this,
                R.array.year, android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(arrayAdapterYear);
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strYear = parent.getItemAtPosition(position).toString();
                // The first callback only stores strYear; only later selections reload the list
                // with the stored month and year.
                if (flagYear) {
                    presenter.setUserOrdersRV(user_id, strMonth, strYear, true);
                } else {
                    flagYear = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        arrayAdapterMonth = ArrayAdapter.createFromResource(AdminOrdersActivity.this,
                R.array.month, android.R.layout.simple_spinner_dropdown_item);
        arrayAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMonth.setAdapter(arrayAdapterMonth);
        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strMonth = parent.getItemAtPosition(position).toString();
                // Follows the same first-callback rule as the year spinner, so an initial
                // selection never triggers a load.
                if (flagMonth) {
                    presenter.setUserOrdersRV(user_id, strMonth, strYear, true);
                } else {
                    flagMonth = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picks position month − 1; for March that is position 2 of R.array.month. strMonth then
        // takes that item's text, not the padded number used for the first load.
        spnMonth.setSelection(month - 1);
        // The year spinner starts on the first entry of R.array.year, whatever the current year
        // is.
        spnYear.setSelection(0);

        arrayAdapterQnt = ArrayAdapter.createFromResource(AdminOrdersActivity.this,
                R.array.litre, android.R.layout.simple_list_item_1);
        arrayAdapterQnt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnQnt.setAdapter(arrayAdapterQnt);
        spnQnt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strQnt = parent.getItemAtPosition(position).toString();
                // strQnt keeps the item text, which create later parses with Double.valueOf.
                // multiple is one-based, so the third entry gives 3.
                multiple = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.RVMyOrders);
        LLCreateOrder = findViewById(R.id.LLCreateOrder);
        tvTotalLitre = findViewById(R.id.tvTotalLitre);
        tvTotalCost = findViewById(R.id.tvTotalCost);
        spnYear = findViewById(R.id.spnYear);
        spnMonth = findViewById(R.id.spnMonth);
        spnQnt = findViewById(R.id.spnQnt);

        btnCreate = findViewById(R.id.btnCreate);
        edtProductName = findViewById(R.id.edtProductName);
        edtCost = findViewById(R.id.edtCost);
        btnCreate.setOnClickListener(this);
    }

    private void handleIntent() {
        // If the intent carries no int "user_id", the id is 0.
        user_id = getIntent().getIntExtra("user_id", 0);
    }

    @Override
    public String addZeroForTwoDigit(String month) {
        if (month.length() <= 1)
            return "0" + month;
        else
            return month;
    }

    @Override
    public void noDataFound() {
        // An empty period shows the create form so the admin can add an order for it.
        LLCreateOrder.setVisibility(View.VISIBLE);
        // No other month's orders or totals stay beside the form.
        if (mAdapter != null)
            mAdapter.updateAdapterList(new ArrayList<Order>());
        // Totals are reset to 0.0 litres and Rs. 0.
        setTotal(0.0, 0);
    }

    @Override
    public void setUserOrdersRV(ArrayList<Order> orderArrayList) {
        // The form is hidden whenever orders exist. The adapter is rebuilt on every call, and the
        // field list is the same list the adapter shows.
        LLCreateOrder.setVisibility(View.GONE);
        this.orderArrayList = orderArrayList;
        mAdapter = new UserOrdersAdapter(this.orderArrayList, new CallBackAdapterAdmin() {
            @Override
            public void callBackPositionAdminUpdate(String type, int pos, String status, String
                    cost, String litre, int multiple) {
                // Only "UPDATE" is handled. The order in the list is changed in place before it is
                // sent, so the list already holds the new values when the presenter replies.
                switch (type) {
                    case "UPDATE":
                        AdminOrdersActivity.this.orderArrayList.get(pos).setMultiple(multiple);
                        // Integer.parseInt throws NumberFormatException on text that is not a
                        // whole number, such as "12.5" or an empty string.
                        AdminOrdersActivity.this.orderArrayList.get(pos).setCost(Integer.parseInt(cost));
                        AdminOrdersActivity.this.orderArrayList.get(pos).setLitre(Double.valueOf(litre));
                        AdminOrdersActivity.this.orderArrayList.get(pos).setStatus(status);
                        // pos goes along with the order so the result can be put back at the same
                        // position through updateItemChanged.
                        presenter.updateOrder(AdminOrdersActivity.this.orderArrayList.get(pos), pos, true);
                        break;
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void updateItemChanged(Order order, int pos) {
        // The activity list and the adapter are both updated so their contents stay the same at
        // that position.
        orderArrayList.set(pos, order);
        mAdapter.updateItemChanged(order, pos);
    }

    @Override
    public void updateAdapterList(ArrayList<Order> orderArrayList) {
        LLCreateOrder.setVisibility(View.GONE);
        // Used on reloads; if the first load ended in noDataFound, mAdapter was never built.
        this.orderArrayList = orderArrayList;
        // Builds mAdapter if the first load failed before setUserOrdersRV could.
        if (mAdapter == null)
            setUserOrdersRV(orderArrayList);
        else
            mAdapter.updateAdapterList(orderArrayList);
    }

    @Override
    public void setTotal(Double totalLitre, int totalCost) {
        // For example, 30.0 and 1500 show "Total: 30.0 Ltr" and "Total Rs. 1500".
        tvTotalLitre.setText("Total: " + totalLitre + " Ltr");
        tvTotalCost.setText("Total Rs. " + totalCost);
    }

    @Override
    public void onClick(View view) {
        // btnCreate is the only view registered with this listener in initView.
        switch (view.getId()) {
            case R.id.btnCreate:
                // The product name is checked before the cost, so at most one field error is set
                // per click.
                if (edtProductName.getText().toString().trim().isEmpty()) {
                    formError(R.id.edtProductName);
                } else if (edtCost.getText().toString().trim().isEmpty()) {
                    formError(R.id.edtCost);
                } else {
                    Order order = new Order();
                    order.setUser_id(user_id);
                    // Month and year come from the spinners' current text, so the order goes into
                    // the period on screen. The delivery date is built as year-month-01, the first
                    // of that month.
                    order.setMonth(strMonth);
                    order.setYear(strYear);
                    order.setProduct_name(edtProductName.getText().toString().trim());
                    // Every order created here has the product type "milk".
                    order.setProduct_type("milk");
                    // The cost must be a whole number; any other text throws
                    // NumberFormatException.
                    order.setCost(Integer.parseInt(edtCost.getText().toString().trim()));
                    // strQnt is null until the quantity spinner has reported a selection, and
                    // Double.valueOf throws on null.
                    order.setLitre(Double.valueOf(strQnt));
                    order.setMultiple(multiple);
                    order.setDelivery_date(strYear + "-" + strMonth + "-01");
                    presenter.createOrder(order);
                }
                break;
        }
    }

    @Override
    public void refreshRV() {
        // Reloads whatever period the spinners currently show, using the same true flag as the
        // spinner reloads.
        presenter.setUserOrdersRV(user_id, strMonth, strYear, true);
    }

    @Override
    public void formError(int id) {
        // Maps a field id to its error text; any other id is ignored.
        switch (id) {
            case R.id.edtProductName:
                edtProductName.setError("Enter product name");
                break;
            case R.id.edtCost:
                edtCost.setError("Enter cost");
                break;
        }
    }
}
