/*
 * Shows a dialog with a participant list that a subclass fills through setAdapter, plus a search
 * box that filters the list, and keeps both in step with meeting changes. Conference UI events are
 * forwarded into a ZMConfPListUserEventPolicy, which calls back onRefreshAll or onSmallBatchUsers,
 * and those end in reloadList. Typing in the search box posts a filter step 300 ms later, and
 * non-forced refreshes are posted 600 ms later on the same Handler. The conference listener is
 * registered in onResume and removed in onPause. onDestroyView drops all pending posts and ends
 * the policy, so those posts never touch views after they are destroyed.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.meeting.optimize.ZMConfPListUserEventPolicy;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import java.util.Collection;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

/**
 * Base dialog for picking meeting participants from a searchable list. Subclasses supply the
 * adapter through setAdapter and decide about quick search. The search box stays hidden until the
 * list has more than 8 entries or a search is under way.
 */
public abstract class BaseSelectParticipantsFragment extends ZMDialogFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, SimpleActivity.KeyboardListener, ZMConfPListUserEventPolicy.CallBack {
	private View closeButton;
	private Button topRightButton;

	private EditText searchEdit;
	private View clearSearchView;
	private View searchPanel;
	private QuickSearchListView attendeesListView;
	private TextView titleView;
	private View noParticipantsTip;

	/**
	 * Gathers user events and reports them back through the CallBack methods below; it receives
	 * events only between start in onResume and end in onDestroyView.
	 */
	@NonNull
	private ZMConfPListUserEventPolicy userEventPolicy = new ZMConfPListUserEventPolicy();

	@Nullable
	private SelectParticipantsAdapter adapter;

	/**
	 * Returning true reports an event as handled; any other type or status falls through and
	 * returns false so it is not claimed.
	 */
	@NonNull
	private ConfUI.IConfUIListener confUiListener = new ConfUI.SimpleConfUIListener() {

		@Override
		public boolean onUserEvent(int type, long userId, int userAction) {
			switch (type) {
				case 0:
				case 1:
					// Both event types go to the policy under the same kind, 2, so each ends as a
					// list refresh rather than a per-row update.
					userEventPolicy.onReceiveUserEvent(2, userId);
					return true;
			}
			return false;
		}

		@Override
		public boolean onUserStatusChanged(int status, long userId, int changedUserValue) {
			switch (status) {
				case 1:
				case 44:
				case 45:
					userEventPolicy.onReceiveUserEvent(2, userId);
					return true;
			}
			return false;
		}
	};

	@NonNull
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Removing the pending filter first means only the last edit in a 300 ms burst filters
			// the list, so typing "abc" quickly filters once with "abc".
			handler.removeCallbacks(filterRunnable);
			handler.postDelayed(filterRunnable, 300);
			updateClearButton();
		}
	};

	/**
	 * Created on the thread that builds the fragment, so the filter and refresh runnables run
	 * there and may touch views.
	 */
	@NonNull
	private Handler handler = new Handler();

	@NonNull
	private Runnable filterRunnable = new Runnable() {
		@Override
		public void run() {
			// A filter posted before setAdapter, or with no text object, is dropped rather than
			// applied later.
			if (adapter == null || searchEdit == null || searchEdit.getText() == null) {
				return;
			}
			String filter = searchEdit.getText().toString();
			adapter.setFilter(filter);
			updateNoParticipantsTip();
		}
	};

	@NonNull
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			refreshAllOrDirect();
		}
	};

	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before any events can arrive, so the policy's callbacks reach this fragment.
		userEventPolicy.setmCallBack(this);
		View view = inflater.inflate(R.layout.zm_select_participants, container, false);

		closeButton = view.findViewById(R.id.btnClose);
		topRightButton = (Button) view.findViewById(R.id.btnTopRight);
		searchEdit = (EditText) view.findViewById(R.id.edtSearch);
		searchPanel = view.findViewById(R.id.panelSearch);
		attendeesListView = (QuickSearchListView) view.findViewById(R.id.attendeesListView);
		clearSearchView = view.findViewById(R.id.btnClearSearchView);
		titleView = (TextView) view.findViewById(R.id.txtTitle);
		noParticipantsTip = view.findViewById(R.id.tipNoParticipants);

		// The top-right button stays hidden with no click listener until a subclass calls
		// showTopRightButton.
		topRightButton.setVisibility(View.GONE);

		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(this);

		closeButton.setOnClickListener(this);
		clearSearchView.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ConfUI.getInstance().addListener(confUiListener);

		// Reloads on each resume because events that arrive while paused are not received, as the
		// listener is removed in onPause.
		reloadList();
		updateClearButton();
		attendeesListView.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		//start receive user change events, such as video status, host, managers.
		userEventPolicy.start();

	}

	@Override
	public void onPause() {
		ConfUI.getInstance().removeListener(confUiListener);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The policy is ended here and not in onPause, so it is still gathering events while the
	 * dialog is paused.
	 */
	@Override
	public void onDestroyView() {
		// we should cancel all the callback when view destroyed
		handler.removeCallbacksAndMessages(null);

		//stop receive user change events, such as video status, host, managers.
		userEventPolicy.end();

		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(@NonNull TextView v, int actionId, KeyEvent event) {
		// Any editor action from the search box only hides the keyboard, and returning true
		// consumes it.
		if (v.getId() == R.id.edtSearch) {
			ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEdit);
			return true;
		}

		return false;
	}

	/**
	 * Repeated calls within 600 ms reset the delay, so a burst of changes causes a single reload.
	 */
	private void scheduleRefresh() {
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 600);
	}

	protected final void setTitleRes(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}

	@SuppressWarnings("unused")
	private void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected final void setAdapter(SelectParticipantsAdapter adapter) {
		// Called before onCreateView, this does nothing and the adapter is not kept, so subclasses
		// must call it once the views exist.
		if (attendeesListView != null) {
			this.adapter = adapter;

			attendeesListView.setCategoryTitle('*', null);
			attendeesListView.setAdapter(adapter);
		}
	}

	protected final void showTopRightButton(int resId) {
		if (topRightButton != null) {
			topRightButton.setVisibility(View.VISIBLE);
			topRightButton.setText(resId);
			topRightButton.setOnClickListener(this);
		}
	}

	protected final void enableTopRightButton() {
		if (topRightButton != null) {
			topRightButton.setEnabled(true);
		}
	}

	protected void setAdapterListener(AdapterView.OnItemClickListener listener) {
		if (attendeesListView != null) {
			attendeesListView.getListView().setOnItemClickListener(listener);
		}
	}

	/**
	 * Returns null when no adapter is set; the position is looked up on the list view, not on the
	 * adapter.
	 */
	@Nullable
	protected final Object getAdapterItem(int position) {
		if (adapter != null && attendeesListView != null) {
			return attendeesListView.getItemAtPosition(position);
		}
		return null;
	}

	private void refreshAllOrDirect() {
		// reload through the event task manager when available, otherwise directly
		EventTaskManager eventTaskManager = getEventTaskManager();
		// With a manager, the reload is queued as the named "refreshAll" task and runs with a UI
		// element; without one it runs at once.
		if (eventTaskManager != null) {
			String taskName = "refreshAll";
			eventTaskManager.pushLater(taskName, new EventAction(taskName) {

				@Override
				public void run(@NonNull IUIElement listener) {
					reloadList();
				}
			});
		} else {
			reloadList();
		}
	}

	protected final void reloadList() {
		if (adapter == null) {
			return;
		}

		// The data is reloaded first so the search-visibility and no-participants checks below see
		// the new count.
		adapter.reloadAll();
		updateQuickSearchState();
		updateSearchVisibility();
		updateNoParticipantsTip();
	}

	/**
	 * Reports 0 both when no adapter is set and when the list is empty.
	 */
	protected final int getParticipantCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	protected abstract boolean shouldEnableQuickSearch();

	@Override
	public final boolean shouldSkipDismiss() {
		return false;
	}

	/**
	 * Focuses the search box before opening the keyboard so the keyboard targets it; returns true
	 * to report the request was handled.
	 */
	@Override
	public final boolean showSearchKeyboard() {
		searchEdit.requestFocus();
		ZmKeyboardUtils.openSoftKeyboard(getActivity(), searchEdit);
		return true;
	}

	@Override
	public void onKeyboardClosed() {
	}

	@Override
	public void onKeyboardOpen() {
	}

	@Override
	public final boolean isSearchHidden() {
		return false;
	}

	private void updateNoParticipantsTip() {
		if (noParticipantsTip != null && adapter != null) {
			// Uses the adapter count after any filter, so a search that matches no one also shows
			// the tip.
			noParticipantsTip.setVisibility(adapter.getCount() == 0? View.VISIBLE : View.GONE);
		}
	}

	private void updateSearchVisibility() {
		if (adapter == null) {
			return;
		}

		// With 8 entries and an empty box the search panel hides, with 9 it shows; while text is
		// entered it stays visible even if the filter leaves 3 entries.
		if (isSearchTextActive() || adapter.getCount() > 8) {
			searchEdit.setVisibility(View.VISIBLE);
			searchPanel.setVisibility(View.VISIBLE);
		} else {
			searchEdit.setVisibility(View.GONE);
			searchPanel.setVisibility(View.GONE);
		}
	}

	private void updateQuickSearchState() {
		// The list view's setting is only changed when it differs from what the subclass asks for.
		if (shouldEnableQuickSearch()) {
			if (!attendeesListView.isQuickSearchEnabled()) {
				attendeesListView.setQuickSearchEnabled(true);
			}
		} else {
			if (attendeesListView.isQuickSearchEnabled()) {
				attendeesListView.setQuickSearchEnabled(false);
			}
		}
	}

	private void updateClearButton() {
		// Runs on every text change, so the clear control appears with the first character and
		// hides once the box is empty.
		clearSearchView.setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean isSearchTextActive() {
		// Text only counts when the box is visible, so a hidden box holding old text does not keep
		// the search panel shown.
		return searchEdit != null && searchEdit.getText() != null && searchEdit.getVisibility() == View.VISIBLE && searchEdit.getText().length() > 0;
	}

	@Override
	public void dismiss() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The keyboard is closed first and only when an activity is attached; finishing the
			// fragment happens in either case.
			ZmKeyboardUtils.closeSoftKeyboard(activity, searchEdit);
		}
		finishFragment(true);
	}

	private void closeDialog() {
		dismiss();
	}

	private void clearSearchText() {
		searchEdit.setText("");
	}

	/**
	 * Views are matched by identity; the top-right button reaches here only after
	 * showTopRightButton set its listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			closeDialog();
		} else if (v == clearSearchView) {
			clearSearchText();
		} else if (v == topRightButton) {
			onTopRightClicked();
		}
	}

	/**
	 * Hook for subclasses; the default does nothing when the top-right button is clicked.
	 */
	protected void onTopRightClicked() {

	}

	/**
	 * A forced refresh skips the 600 ms delay but may still wait in the event task manager queue.
	 */
	@Override
	public void onRefreshAll(boolean force) {
		if (force) {
			refreshAllOrDirect();
		} else {
			scheduleRefresh();
		}
	}

	@Override
	public void onSmallBatchUsers(int action, @Nullable Collection<String> nodeIds) {
		// Only action 2 leads to a refresh, and then the whole list reloads without using the
		// given node ids; other actions are ignored.
		switch (action) {
			case 2:
				scheduleRefresh();
				break;
		}
	}

	@Override
	public void onPerformExtraActionForUsers(int action, @Nullable Collection<String> nodeIds) {

	}
}
