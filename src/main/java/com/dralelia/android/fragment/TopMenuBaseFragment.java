/*
 * Abstract base for the address fragments that HomeFragment hosts. onCreateView creates an
 * AuthHttpClient, gets HomeFragment from MainActivity, inflates the layout from setContentId and
 * binds tv_current_location and tv_destination. It then passes the view to initView. Subclasses
 * can therefore use tvStartAddress, tvDestinationAddress, homeFragment and rManagerFinal inside
 * initView, but not before onCreateView runs. Getters and setters on the two fields let other code
 * read and fill the addresses.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 顶部带有菜单的Fragment基类
public abstract class TopMenuBaseFragment extends Fragment {

    /**
     * Both fields are null until onCreateView, and every subclass layout must contain
     * tv_current_location and tv_destination.
     */
    public TextView tvStartAddress;
    public TextView tvDestinationAddress;
    public HomeFragment homeFragment;
    protected Object obj;

    /**
     * Created in onCreateView; request delegates to it.
     */
    public HttpRequester rManagerFinal;

    protected void request(String tag, AjaxParams params, AjaxCallBack callBack) {
        rManagerFinal.request(tag, params, callBack);
    }
    public void allCircuitSingleEnd() {
    }
    /**
     * Reads uid from the private "user_id" preferences file and returns null when it is absent.
     */
    protected String getUid() {

        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    /**
     * Reads token from the same "user_id" file and returns null when it is absent.
     */
    protected String getToken() {
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }
    public void exeGetAreaInfo() {

    }
    /**
     * Returns the start field.
     */
    public TextView getCurTextView() {
        return tvStartAddress;
    }

    public String getTvDestinationAddress() {
        return (String) tvDestinationAddress.getText();
    }

    public String getTvStartAddress() {
        return (String) tvStartAddress.getText();
    }

    public void setObj(Object obj){
    }

    /**
     * Clears the destination text. SendSbFragment overrides this to keep its text.
     */
    public void restTvDestination() {
        tvDestinationAddress.setText("");
    }

    abstract public View initView(View contentView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rManagerFinal = new AuthHttpClient(getActivity());
        // The host activity must be a MainActivity, and its getHomeFragment supplies the
        // HomeFragment that the click handlers call.
        homeFragment = ((MainActivity) getActivity()).getHomeFragment();
        // Inflated without a parent, so the root takes no layout params from the container.
        View contentView = inflater.inflate(setContentId(), null);
        tvStartAddress = (TextView) contentView.findViewById(R.id.tv_current_location);             //起始位置的textView
        tvDestinationAddress = (TextView) contentView.findViewById(R.id.tv_destination);
        return initView(contentView);
    }

    abstract public int setContentId();


    public void setTvStartAddress(String startAddress) {
        tvStartAddress.setText(startAddress);
    }

    /**
     * Writes with no check. SendSbFragment overrides this with a mode check.
     */
    public void setTvDestinationAddress(String destinationAddress) {

        tvDestinationAddress.setText(destinationAddress);
    }
}
