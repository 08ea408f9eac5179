/*
 * Fetches a price history for the selected coin and draws it as a filled, smoothed white line
 * chart with horizontal zoom. onCreateView binds the views, builds the request URL from the "url"
 * argument plus HomeActivity's selectedSymbol, and calls getchart. onResume repeats the request
 * with the stored URL. getchart queues a GET through VolleySingleton and parses the response into
 * points. It keeps the raw price and timestamp strings, so touching a point shows its price and
 * formatted date in the two text views.
 */
package com.nk.coin2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Graphs extends Fragment
{
    LineChartView lineChartView;
    ProgressBar progressBar;
    TextView tvPrice, tvDate;
    /**
     * Null until onCreateView builds it; onResume relies on that to skip reloading before a view
     * exists.
     */
    String url = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        // Resume also follows onCreateView on first display, so the chart is requested here as
        // well as there. The URL keeps the symbol chosen when the view was built, and the text
        // views are cleared because any earlier selection no longer applies to the reloaded data.
        if(lineChartView!=null && url!=null)
        {
            getchart(url);

            tvPrice.setText("");
            tvDate.setText("");
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_graph, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBarChart);
        lineChartView = (LineChartView) view.findViewById(R.id.chart);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvDate = (TextView) view.findViewById(R.id.tvDate);

        // The spinner stays until a response body has been parsed or the request fails.
        progressBar.setVisibility(View.VISIBLE);
        lineChartView.setVisibility(View.GONE);


        tvPrice.setText("");
        tvDate.setText("");

        tvPrice.setTypeface(CustomTypeface.getBold(getActivity()));
        tvDate.setTypeface(CustomTypeface.getRegular(getActivity()));


        lineChartView.setInteractive(true);
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        lineChartView.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);

        // Requires non-null arguments holding "url" and a HomeActivity host. The symbol is
        // appended as-is: prefix "a/b/" and symbol BTC give "a/b/BTC".
        url = getArguments().getString("url")+((HomeActivity) getActivity()).selectedSymbol;
        getchart(url);

        return view;
    }


    /**
     * The request runs asynchronously. Volley calls the listeners later on the main thread, and
     * they write to the views bound in onCreateView, so those fields must already be set.
     */
    public void getchart(String url)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response)
                    {
                        // A blank body returns without changing any view.
                        if (response.toString().trim().length() == 0)
                        {

                        } else
                        {
                            try
                            {

                                JSONObject jsonObject = new JSONObject(response.toString());

                                final List<String> priceValue = new ArrayList<String>();
                                final List<String> priceDate = new ArrayList<String>();


                                // The body must be an object whose "price" array holds [timestamp,
                                // price] pairs. A missing key or malformed entry throws
                                // JSONException, and the catch below then only hides the spinner.
                                JSONArray jPrice = jsonObject.getJSONArray("price");

                                // Prepare data for chart.
                                List<PointValue> values = new ArrayList<PointValue>();
                                for (int i = 0; i < jPrice.length(); i++)
                                {
                                    // Each entry is turned back into text and re-parsed as an
                                    // array. For entry [1500000000000, 2.5] at i = 0, the date
                                    // list gets "1500000000000", the value list gets "2.5", and
                                    // the chart gets the point (0, 2.5).
                                    JSONArray jsonArray = new JSONArray(jPrice.get(i).toString());
                                    priceDate.add(jsonArray.get(0).toString());
                                    priceValue.add(jsonArray.get(1).toString());
                                    // The x coordinate is the entry's index, not its time, so
                                    // points are evenly spaced whatever the gaps between
                                    // timestamps.
                                    values.add(new PointValue(i, Float.valueOf(jsonArray.getString(1))));
                                }

                                //***Line Setup***
                                Line line = new Line(values).setColor(Color.WHITE).setCubic(true);
                                line.setStrokeWidth(1);
                                line.setPointRadius(0);
                                line.setFilled(true);

                                // The view's resources, as the fragment may have left its activity
                                // before the response arrives.
                                line.setPointColor(lineChartView.getResources().getColor(R.color.colorPrimaryDark));

                                List<Line> lines = new ArrayList<Line>();
                                lines.add(line);
                                LineChartData data = new LineChartData();
                                data.setLines(lines);
                                lineChartView.setValueSelectionEnabled(true);
                                lineChartView.setLineChartData(data);

                                // pointIndex equals the loop index that was used as x, so it
                                // indexes both string lists directly.
                                lineChartView.setOnValueTouchListener(new LineChartOnValueSelectListener()
                                {
                                    @Override
                                    public void onValueSelected(int lineIndex, int pointIndex, PointValue value)
                                    {
                                        tvPrice.setText("$" + priceValue.get(pointIndex));
                                        String myFormat = "dd MMM,yyyy HH:mm:ss";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                                        // The stored timestamp is read as milliseconds since the
                                        // epoch and formatted with the device's default time zone
                                        // and locale.
                                        tvDate.setText(sdf.format(new Date(Long.valueOf(priceDate.get(pointIndex)))) + "");

                                    }

                                    @Override
                                    public void onValueDeselected()
                                    {
                                        tvPrice.setText("");
                                        tvDate.setText("");
                                    }
                                });


                                lineChartView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressBar.setVisibility(View.GONE);
                        // The message is joined to an empty string, so a null message shows as the
                        // text "null". The context comes from the progress bar's view.
                        Toast.makeText(progressBar.getContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }


                }) {

            // Returns an empty map, so no form parameters are added to the request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adds the request to the shared queue obtained from VolleySingleton, using this
        // fragment's activity as context.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
