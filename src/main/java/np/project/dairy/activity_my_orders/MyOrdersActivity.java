/*
 * Lists the user's orders for one month and year, with total litres and total cost. onCreate
 * builds a presenter with itself as both view and context, asks it for the current month, then
 * sets up year and month spinners whose later choices ask again with isDataChanged true. The
 * presenter answers through the MyOrdersView methods with a fresh or refreshed list, an empty
 * state and the totals. mAdapter and orderArrayList are the shared state those callbacks replace.
 */
package np.project.dairy.activity_my_orders;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import np.project.dairy.R;
import np.project.dairy.activity_my_orders.presenter.IMyOrdersPresenter;
import np.project.dairy.activity_my_orders.presenter.MyOrdersPresenter;
import np.project.dairy.adapter.CallBackAdapter;
import np.project.dairy.adapter.MyOrdersAdapter;
import np.project.dairy.model.Order;

public class MyOrdersActivity extends AppCompatActivity implements MyOrdersView {

    private RecyclerView recyclerView;
    private TextView tvNoDataFound, tvTotalLitre, tvTotalCost;
    private IMyOrdersPresenter presenter;
    private Spinner spnYear, spnMonth;

    private ArrayAdapter<CharSequence> arrayAdapterYear, arrayAdapterMonth;
    /**
     * Hold the last selected spinner texts; each is null until its spinner reports a first
     * selection, and every reload sends both.
     */
    private String strYear, strMonth;
    /**
     * Both start false; each turns true on its spinner's first selection event and then stays
     * true.
     */
    private boolean flagMonth = false, flagYear = false;
    private ArrayList<Order> orderArrayList;

    private MyOrdersAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        presenter = new MyOrdersPresenter(this, this);

        initView();

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, which addZeroForTwoDigit turns
        // into "03".
        int month = cal.get(Calendar.MONTH) + 1;
        // Passing false makes the presenter call setMyOrdersRV, which creates mAdapter.
        // updateAdapterList creates it too if this first load failed.
        presenter.setMyOrdersRV(addZeroForTwoDigit("" + month), "" + year, false);

        arrayAdapterYear = ArrayAdapter.createFromResource(this, R.array.year,
                android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(arrayAdapterYear);
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The year is stored before the flag check, so the setup selection still supplies
                // strYear to later month reloads.
                strYear = parent.getItemAtPosition(position).toString();
                // the first selection comes from setup, not from the user
                if (flagYear)
                    presenter.setMyOrdersRV(strMonth, strYear, true);
                else
                    flagYear = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        arrayAdapterMonth = ArrayAdapter.createFromResource(this, R.array.month,
                android.R.layout.simple_spinner_dropdown_item);
        arrayAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMonth.setAdapter(arrayAdapterMonth);
        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Like the year listener, this stores the month before the flag check, so later
                // year reloads have a month to send.
                strMonth = parent.getItemAtPosition(position).toString();
                if (flagMonth)
                    presenter.setMyOrdersRV(strMonth, strYear, true);
                else
                    flagMonth = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Turns the 1-based month back into a 0-based position, e.g. March 3 becomes index 2, so
        // the spinner opens on the current month.
        spnMonth.setSelection(month - 1);
        // The year spinner starts on the first entry of R.array.year.
        spnYear.setSelection(0);
    }

    private void initView() {
        recyclerView = findViewById(R.id.RVMyOrders);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvTotalLitre = findViewById(R.id.tvTotalLitre);
        tvTotalCost = findViewById(R.id.tvTotalCost);
        spnYear = findViewById(R.id.spnYear);
        spnMonth = findViewById(R.id.spnMonth);
    }

    @Override
    public String addZeroForTwoDigit(String mMonth) {
        // Pads only strings of length one or less: "7" becomes "07", while "11" is returned
        // unchanged.
        if (mMonth.length() <= 1)
            return "0" + mMonth;
        else
            return mMonth;
    }

    @Override
    public void noDataFound() {
        // Reveals the label and empties the list and the totals, so no other month's orders stay.
        tvNoDataFound.setVisibility(View.VISIBLE);
        // mAdapter is still null when no list was ever built, for example when the first request
        // failed.
        if (mAdapter != null)
            mAdapter.updateAdapterList(new ArrayList<Order>());
        // Shows "Total: 0.0 Ltr" and "Total Rs. 0".
        setTotal(0.0, 0);
    }

    @Override
    public void setMyOrdersRV(ArrayList<Order> orderArrayList) {
        tvNoDataFound.setVisibility(View.GONE);
        this.orderArrayList = orderArrayList;
        // Each call builds a new adapter and layout manager, replacing whatever list the
        // RecyclerView showed before.
        mAdapter = new MyOrdersAdapter(this.orderArrayList,new CallBackAdapter() {
            @Override
            public void callBackPosition(String type,int position) {
                switch (type){

                }
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void updateAdapterList(ArrayList<Order> orderArrayList) {
        tvNoDataFound.setVisibility(View.GONE);
        this.orderArrayList = orderArrayList;
        // Later loads reuse the adapter and only swap its data, keeping the RecyclerView setup
        // from setMyOrdersRV.
        if (mAdapter == null)
            setMyOrdersRV(orderArrayList);
        else
            mAdapter.updateAdapterList(orderArrayList);
    }

    @Override
    public void setTotal(Double totalLtr, int cost) {
        // The Double is appended with Java's default formatting, e.g. 12.5 gives "Total: 12.5
        // Ltr".
        tvTotalLitre.setText("Total: " + totalLtr + " Ltr");
        tvTotalCost.setText("Total Rs. " + cost);
    }
}
