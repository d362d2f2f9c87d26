/*
 * Base for theater screens that need a chosen state. The chosen state's id and name are stored in
 * default shared preferences; loadSavedState rebuilds the state from them, or, if either is
 * missing, fetches the state list through StateListViewModel and shows a pick dialog. The
 * select_state menu item opens the same dialog at any time. A pick is saved and reported to the
 * listener a subclass registers, while cancelling the dialog finishes the activity.
 */
package com.quarenix.onlymovies.us.ui.fa.theater;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quarenix.onlymovies.us.R;
import com.quarenix.onlymovies.us.data.model.Resource;
import com.quarenix.onlymovies.us.data.model.fa.State;
import com.quarenix.onlymovies.us.ui.BaseAdActivity;

import java.util.List;

public abstract class TheaterStateBaseActivity extends BaseAdActivity{

    private StateListViewModel viewModel;

    /**
     * Optional; when unset, a pick is still saved but nobody is told.
     */
    private StateSelectionListener stateListener;

    public void setStateListener(StateSelectionListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final StateListViewModelFactory viewModelFactory = new StateListViewModelFactory(getApplication());
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(StateListViewModel.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_states, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.select_state:
                observeStates();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void observeStates() {

        // LiveData hands its latest value to a new observer, so an already loaded list shows the
        // dialog at once. Each call adds its own observer, removed after its first SUCCESS, so
        // each call shows at most one dialog, and ERROR and LOADING values are ignored.
        viewModel.getStateListLiveData().observe(this, new Observer<Resource<List<State>>>() {
            @Override
            public void onChanged(Resource<List<State>> stateResource) {
                if(stateResource.status == Resource.SUCCESS){
                    showStateDialog(stateResource.data);

                    viewModel.getStateListLiveData().removeObserver(this);
                }
            }
        });

    }

    private void showStateDialog(final List<State> states) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_state);
        // -1 starts with no item checked; ArrayAdapter shows each State through its toString.
        builder.setSingleChoiceItems(new ArrayAdapter(this, android.R.layout.simple_list_item_1, states), -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which){
                if(states.get(which) != null){
                    State selectedState = states.get(which);
                    saveState(selectedState);
                }
                // Dismiss, not cancel, so a pick does not trigger the cancel listener and the
                // activity stays open.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.cancel();
            }
        });

        // Runs for the Cancel button and for a back press, closing the whole screen since no state
        // was chosen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog){
                finish();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog){

            }
        });

        builder.show();

    }


    private void saveState(State state) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Two separate edits, each written asynchronously by apply; loadSavedState needs both
        // values non-empty.
        sharedPreferences.edit().putString("theatersStateId", state.getStateId()).apply();
        sharedPreferences.edit().putString("theatersStateName", state.getName()).apply();

        if(stateListener != null)
            stateListener.onStateSelected(state);
    }

    protected final State loadSavedState(){

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing value reads as empty, which sends loading down the fetch-and-pick path.
        final String stateId = sharedPreferences.getString("theatersStateId", "");
        final String stateName = sharedPreferences.getString("theatersStateName", "");

        if(TextUtils.isEmpty(stateId) || TextUtils.isEmpty(stateName)){
            observeStates();
            // Null means the caller must wait for onStateSelected, which fires once the user picks
            // from the dialog.
            return null;
        }
        else{
            State state = new State();
            state.setName(stateName);
            state.setStateId(stateId);

            return state;
        }
    }

    interface StateSelectionListener{
        void onStateSelected(State state);
    }
}
