/*
 * Builds a search screen with a search bar, a recent-searches panel and a tab strip over a view
 * pager, where each page searches one category. showWithArgs packs a session id and a search type
 * into arguments and opens this fragment through SimpleActivity. onActivityCreated reads them and
 * uses messenger and file options to choose which TABTYPE pages exist, building tabs and pages
 * from one list so tab, list and page positions match. Text from the bar goes through
 * updateSearchText, which switches between recent history and results and hands the filter to the
 * current page through performSearch. Tab selection updates mTabType and moves the pager, and
 * pager settling reruns the search.
 */
package com.belrozo.videobox.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.event.SearchTabEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.SearchRecentHistory;
import com.belrozo.videobox.view.ZMSearchBar;
import com.belrozo.videobox.view.mm.GestureScrollSearchView;
import com.belrozo.videobox.view.mm.IMSearchFilesFragment;
import com.belrozo.videobox.view.mm.IMSearchMessagesFragment;
import com.belrozo.videobox.view.mm.MMRecentSearchesRecycleView;
import com.belrozo.videobox.view.mm.SearchPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.videomeetings.R;

/**
 * Handles both the back button and recent-search item clicks itself, so those routes end either in
 * dismiss or in filling the search bar.
 */
public class IMSearchTabFragment extends ZMDialogFragment implements View.OnClickListener,
		MMRecentSearchesRecycleView.OnItemClickListener {

	private static final String TAG = "IMSearchTabFragment";

	/**
	 * Argument keys read back in onActivityCreated. An empty session id leads to the global
	 * branch, and a non-empty one limits the screen to message and file tabs.
	 */
	public static final String SESSION_ID = "session_id";
	public static final String SEARCH_TYPE = "search_type";//不同的搜索类型

	private ZMSearchBar mSearchBar;
	private TabLayout mTabLayout;
	private LinearLayout mRecentSearchPanel;//近期搜索
	private MMRecentSearchesRecycleView mRecentSearchesView;
	private GestureScrollSearchView mSearchResultView;
	private ZMViewPager mViewPager;

	@Nullable
	private SearchPagerAdapter mPagerAdapter;
	@Nullable
	private String mSessionId;
	@Nullable
	private String mFilter;
	@Nullable
	private TABTYPE mTabType;
	@Nullable
	ArrayList<TABTYPE> mTabTypes;

	/**
	 * Pager page to restore after recreation, where -1 means none. setupViewPager uses it once and
	 * then resets it to -1.
	 */
	private int mCurPosition = -1;

	/**
	 * Set when results are scrolled past the threshold in global mode. It lets updateSearchText
	 * bring back a tab strip that was hidden for an empty filter.
	 */
	private boolean mIsShowTab;

	@NonNull
	private Handler mHandler = new Handler();
	/**
	 * Built in onCreateView and posted with a delay in onResume to focus the edit text and open
	 * the keyboard. onPause removes it so it cannot run while paused.
	 */
	@Nullable
	private Runnable mFocusRunnable;

	private int mSearchType = 0;// 0为全局搜索,非0为针对具体的某一个搜索项
	/**
	 * Each nonzero type equals the ordinal of the matching TABTYPE (CONTACTS 1 through FILES 4).
	 * The code relies on this when it indexes TABTYPE.values() with mSearchType.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_CONTACTS = 1;
	public static final int TYPE_CHANNELS = 2;
	public static final int TYPE_MESSAGES = 3;
	public static final int TYPE_FILES = 4;

	/**
	 * Opens a global search with no session and all allowed tabs.
	 */
	public static void show(Fragment fromFragment) {
		showWithArgs(fromFragment, "", 0);
	}

	public static void show(Fragment fromFragment, int searchType) {
		showWithArgs(fromFragment, "", searchType);
	}

	public static void show(Fragment fromFragment, String sessionId) {
		showWithArgs(fromFragment, sessionId, 0);
	}

	/**
	 * An empty sessionId makes onActivityCreated take the global branch, and any non-empty id
	 * takes the message-and-file branch.
	 */
	private static void showWithArgs(Fragment fromFragment, String sessionId, int searchType) {
		Bundle args = new Bundle();
		args.putString(SESSION_ID, sessionId);
		args.putInt(SEARCH_TYPE, searchType);
		// The args are passed only to the new screen; the calling fragment keeps its own.
		SimpleActivity.show(
				fromFragment,
				IMSearchTabFragment.class.getName(),
				args,
				0, 2);
	}

	/**
	 * Wires the views and listeners, restores saved fields, builds the focus runnable and
	 * registers with EventBus. Tabs and pages are built later in onActivityCreated, once the
	 * arguments have been read.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_im_search_tab, container, false);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		mSearchBar = view.findViewById(R.id.panelSearchBar);
		mTabLayout = view.findViewById(R.id.tab_layout_type);
		mRecentSearchPanel = view.findViewById(R.id.panel_recent_search);
		mRecentSearchesView = view.findViewById(R.id.recent_searches_view);
		mRecentSearchesView.setItemOnClickListener(this);
		mSearchResultView = view.findViewById(R.id.panel_search_result);
		mViewPager = view.findViewById(R.id.viewpager_search);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;//设置ZMViewpager是否可以滑动,当前消费
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Tab selection sets mTabType before calling setCurrentItem, so when the pager
				// settles, performSearch finds the new page and the new type in agreement.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					//hide keyboard and refresh the results when switching tabs
					hideKeyboard();
					performSearch();
				}
			}
		});
		mSearchBar.setOnSearchBarListener(new ZMSearchBar.OnSearchBarListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId) {
				// On the search key the current filter is pushed again and the bar's text is added
				// to recent history. Returning false leaves the default editor action handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					updateSearchText(mFilter);
					SearchRecentHistory.getInstance().addRecent(v.getText().toString());
				}
				return false;
			}

			@Override
			public void afterTextChanged(@NonNull Editable s) {
				// Every text change runs updateSearchText, so results follow each keystroke and
				// clearing the text goes back to the recent list.
				updateSearchText(s.toString());
			}

			@Override
			public void onClearSearch() {

			}

			@Override
			public void onCancelSearch() {

			}

			@Override
			public void onSearchBarClick() {

			}
		});
		mSearchResultView.setOnScrollListener(new GestureScrollSearchView.OnScrollListener() {
			@Override
			public void onScrollThreshold() {
				// Only global mode (mSearchType 0) reveals a hidden tab strip on scroll, so
				// single-type searches never show tabs this way.
				if(mTabLayout.getVisibility() == View.GONE && mSearchType == 0){
					mTabLayout.setVisibility(View.VISIBLE);
					mIsShowTab = true;
				}
				hideKeyboard();
			}
		});
		// Saved fields are restored before onActivityCreated runs. That method overwrites
		// mSessionId and mSearchType again from the arguments, while mTabType and mCurPosition
		// survive to pick the restored tab and page.
		if (savedInstanceState != null) {
			mFilter = savedInstanceState.getString("mFilter");
			mSessionId = savedInstanceState.getString("mSessionId");
			mIsShowTab = savedInstanceState.getBoolean("mIsShowTab");
			mTabType = (TABTYPE) savedInstanceState.getSerializable("mTabType");
			mCurPosition = savedInstanceState.getInt("mCurPosition");
			mSearchType = savedInstanceState.getInt("mSearchType");
		}
		// The null checks make a late run do nothing when the edit text is absent or the fragment
		// has no context.
		mFocusRunnable = new Runnable() {
			@Override
			public void run() {
				EditText edittext = mSearchBar.getEditText();
				Context context = getContext();
				if (edittext != null && context != null) {
					edittext.requestFocus();
					ZmKeyboardUtils.openSoftKeyboard(context, edittext);
				}
			}
		};
		// The isRegistered guard stops a recreated view from registering twice; onDestroyView
		// removes the registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// ADJUST_RESIZE shrinks the layout to make room for the keyboard, and ALWAYS_VISIBLE asks
		// for the keyboard when the window gets focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onActivityCreated(savedInstanceState);

		ZmStatusBarUtils.renderStatueBar(getActivity(), AppThemeUtil.isDarkMode() ? false : true,
				us.zoom.androidlib.R.color.zm_white);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSessionId = bundle.getString(SESSION_ID, "");
			mSearchType = bundle.getInt(SEARCH_TYPE, 0);
		}
		// Without a messenger, no tabs or pages are built and history is not loaded, so only the
		// search bar is left working.
		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}
		// When e2eGetMyOption returns 2, the MESSAGES tab is skipped in global mode; this flag
		// does not affect session mode.
		boolean isE2EChatOn = zoomMessenger.e2eGetMyOption() == 2;
		boolean canGetFileContentMgmt = false;
		MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
		if (fileContentMgr != null) {
			canGetFileContentMgmt = fileContentMgr.getFileContentMgmtOption() == 1;
		}
		boolean disablefiletransfer = PTApp.getInstance().isFileTransferDisabled();
		// FILES is kept only when e2eGetMyOption is not 2, getFileContentMgmtOption returns 1 and
		// file transfer is allowed; then mHasFiles is false. If any one of those fails, mHasFiles
		// is true and FILES is skipped.
		boolean mHasFiles = !(!isE2EChatOn && canGetFileContentMgmt && !disablefiletransfer);
		if (TextUtils.isEmpty(mSessionId)) {
			// When imChatGetOption returns 2, only a CONTACTS page is built, and only if CONTACTS
			// was the requested type; any other type gets no pages at all.
			boolean hasIMChatOn = zoomMessenger.imChatGetOption() == 2;
			boolean mHasMessages = isE2EChatOn;

			if (!hasIMChatOn) {
				Context context = getContext();
				if (context != null) {
					// A restored mTabType is kept so the same tab is highlighted and selected
					// after recreation; otherwise ALL is the default.
					if (mTabType == null) {
						mTabType = TABTYPE.ALL;
					}
					mTabTypes = new ArrayList<>();
					// In global mode there is one tab per allowed TABTYPE in enum order. mTabTypes
					// is filled in the same order, so a list index equals a tab index equals a
					// page index. Example: with MESSAGES skipped, CHANNELS is index 2 and FILES is
					// index 3.
					if (mSearchType == 0) {
						for (int i = 0; i < TABTYPE.values().length; i++) {
							if (TABTYPE.MESSAGES.ordinal() == i && mHasMessages) {
								continue;
							}
							if (TABTYPE.FILES.ordinal() == i && mHasFiles) {
								continue;
							}
							mTabTypes.add(TABTYPE.values()[i]);
							TabLayout.Tab tabItem = mTabLayout.newTab();
							tabItem.setTag(TABTYPE.values()[i]);
							View conversationLayout = LayoutInflater.from(context).inflate(R.layout.zm_search_global_tab_item, null);
							TextView tab = conversationLayout.findViewById(R.id.txt_tab_item);
							if (TABTYPE.ALL.ordinal() == i) {
								tab.setText(getString(R.string.zm_mm_search_global_all_121980));
							} else if (TABTYPE.CONTACTS.ordinal() == i) {
								tab.setText(getString(R.string.zm_mm_search_global_contacts_18680));
							} else if (TABTYPE.CHANNELS.ordinal() == i) {
								tab.setText(getString(R.string.zm_mm_search_global_channels_121980));
							} else if (TABTYPE.MESSAGES.ordinal() == i) {
								tab.setText(getString(R.string.zm_mm_search_global_messages_18680));
							} else if (TABTYPE.FILES.ordinal() == i) {
								tab.setText(getString(R.string.zm_mm_search_global_contents_115433));
							}
							// Styled by hand because the selection-styling listener is only
							// registered later in setupViewPager. Selections made before then get
							// no restyle.
							if (mTabType == TABTYPE.values()[i]) {
								tab.setTextColor(getResources().getColor(R.color.zm_v2_txt_action));
								tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							}
							ViewGroup.LayoutParams viewGroup = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							conversationLayout.setLayoutParams(viewGroup);
							tabItem.setCustomView(conversationLayout);
							mTabLayout.addTab(tabItem);
						}

						// If mTabType was filtered out, indexOf returns -1, getTabAt returns null
						// and no tab is selected here.
						int tabIndex = mTabTypes.indexOf(mTabType);
						TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
						if (tab != null) {
							mTabLayout.selectTab(tab);
						}
						setupViewPager(mTabTypes);
					} else {
						// Single-type mode builds one page for that type and no tabs. If the type
						// is MESSAGES or FILES and its flag excludes it, nothing is built.
						if ((TABTYPE.MESSAGES.ordinal() != mSearchType || !mHasMessages) &&
								(TABTYPE.FILES.ordinal() != mSearchType || !mHasFiles)) {
							mTabType = TABTYPE.values()[mSearchType];
							mTabTypes.add(TABTYPE.values()[mSearchType]);
							setupViewPager(mTabTypes);
						}
					}
				}
			} else {
				if (mSearchType == TABTYPE.CONTACTS.ordinal()) {
					mTabTypes = new ArrayList<>();
					mTabType = TABTYPE.values()[mSearchType];
					mTabTypes.add(TABTYPE.values()[mSearchType]);
					setupViewPager(mTabTypes);
				}
			}
		} else {
			// Opened with a session id, only the message and file tabs are built for that session.
			addMessageAndFileTabs(mHasFiles);
		}

		// History is loaded before updateSearchText so that an empty filter can show the recent
		// list at once; onDestroyView saves it.
		SearchRecentHistory.getInstance().load();
		updateSearchText(mFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The 200 ms delay posts the focus request after resume finishes. It is posted on every
		// resume, so focus and the keyboard come back whenever the screen returns.
		if (mFocusRunnable != null) {
			mHandler.postDelayed(mFocusRunnable, 200);
		}
	}

	@Override
	public void onPause() {
		if (mFocusRunnable != null) {
			mHandler.removeCallbacks(mFocusRunnable);
		}
		hideKeyboard();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Recent history is saved and the EventBus subscription is dropped together with the view,
		// matching the registration in onCreateView.
		SearchRecentHistory.getInstance().save();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	/**
	 * Both the back button and any dismiss call close the screen through finishFragment(0).
	 */
	@Override
	public void dismiss() {
		finishFragment(0);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mFilter", mFilter);
		outState.putString("mSessionId", mSessionId);
		outState.putBoolean("mIsShowTab", mIsShowTab);
		outState.putSerializable("mTabType", mTabType);
		// The pager's live page is saved rather than mCurPosition, which is already back at -1
		// once setupViewPager has used it.
		outState.putInt("mCurPosition", mViewPager.getCurrentItem());
		outState.putInt("mSearchType", mSearchType);
	}

	/**
	 * Builds the same tabs and pages as the global branch of onActivityCreated, but from passed-in
	 * flags. With IM chat on it builds at most the CONTACTS page. In single-type mode it returns
	 * without a pager when the requested type is excluded.
	 */
	private void setupTabs(boolean hasIMChatOn, boolean hasMessages, boolean hasFiles) {
		if (hasIMChatOn) {
			if (mSearchType == TABTYPE.CONTACTS.ordinal()) {
				mTabTypes = new ArrayList<>();
				mTabType = TABTYPE.values()[mSearchType];
				mTabTypes.add(TABTYPE.values()[mSearchType]);
				setupViewPager(mTabTypes);
			}
			return;
		}

		final Context context = getContext();
		if (context == null) {
			return;
		}
		if (mTabType == null) {
			mTabType = TABTYPE.ALL;
		}
		mTabTypes = new ArrayList<>();
		if (mSearchType == 0) {
			for (int i = 0; i < TABTYPE.values().length; i++) {
				if (TABTYPE.MESSAGES.ordinal() == i && hasMessages) {
					continue;
				}
				if (TABTYPE.FILES.ordinal() == i && hasFiles) {
					continue;
				}
				mTabTypes.add(TABTYPE.values()[i]);
				TabLayout.Tab tabItem = mTabLayout.newTab();
				tabItem.setTag(TABTYPE.values()[i]);
				View conversationLayout = LayoutInflater.from(context).inflate(R.layout.zm_search_global_tab_item, null);
				TextView tab = conversationLayout.findViewById(R.id.txt_tab_item);
				if (TABTYPE.ALL.ordinal() == i) {
					tab.setText(getString(R.string.zm_mm_search_global_all_121980));
				} else if (TABTYPE.CONTACTS.ordinal() == i) {
					tab.setText(getString(R.string.zm_mm_search_global_contacts_18680));
				} else if (TABTYPE.CHANNELS.ordinal() == i) {
					tab.setText(getString(R.string.zm_mm_search_global_channels_121980));
				} else if (TABTYPE.MESSAGES.ordinal() == i) {
					tab.setText(getString(R.string.zm_mm_search_global_messages_18680));
				} else if (TABTYPE.FILES.ordinal() == i) {
					tab.setText(getString(R.string.zm_mm_search_global_contents_115433));
				}
				if (mTabType == TABTYPE.values()[i]) {
					tab.setTextColor(getResources().getColor(R.color.zm_v2_txt_action));
					tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				ViewGroup.LayoutParams viewGroup = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				conversationLayout.setLayoutParams(viewGroup);
				tabItem.setCustomView(conversationLayout);
				mTabLayout.addTab(tabItem);
			}

			int tabIndex = mTabTypes.indexOf(mTabType);
			TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
			if (tab != null) {
				mTabLayout.selectTab(tab);
			}
		} else {
			if ((TABTYPE.MESSAGES.ordinal() != mSearchType || !hasMessages) &&
					(TABTYPE.FILES.ordinal() != mSearchType || !hasFiles)) {
				mTabType = TABTYPE.values()[mSearchType];
				mTabTypes.add(TABTYPE.values()[mSearchType]);
			} else {
				return;
			}
		}
		setupViewPager(mTabTypes);
	}

	/**
	 * Session mode walks the enum from MESSAGES to the end, so the tabs are MESSAGES and, unless
	 * hasFiles is true, FILES; MESSAGES is the default selection.
	 */
	private void addMessageAndFileTabs(boolean hasFiles) {
		final Context context = getContext();
		if (context == null) {
			return;
		}
		if (mTabType == null) {
			mTabType = TABTYPE.MESSAGES;
		}
		mTabTypes = new ArrayList<>();
		for (int i = TABTYPE.MESSAGES.ordinal(); i < TABTYPE.values().length; i++) {
			if (TABTYPE.FILES.ordinal() == i && hasFiles) {
				continue;
			}
			mTabTypes.add(TABTYPE.values()[i]);
			TabLayout.Tab tabItem = mTabLayout.newTab();
			tabItem.setTag(TABTYPE.values()[i]);
			View conversationLayout = LayoutInflater.from(context).inflate(R.layout.zm_search_global_tab_item, null);
			TextView tab = conversationLayout.findViewById(R.id.txt_tab_item);
			if (TABTYPE.MESSAGES.ordinal() == i) {
				tab.setText(getString(R.string.zm_mm_search_global_messages_18680));
			} else if (TABTYPE.FILES.ordinal() == i) {
				tab.setText(getString(R.string.zm_mm_search_global_contents_115433));
			}

			if (mTabType == TABTYPE.values()[i]) {
				tab.setTextColor(getResources().getColor(R.color.zm_v2_txt_action));
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			tabItem.setCustomView(conversationLayout);
			mTabLayout.addTab(tabItem);
		}
		int tabIndex = mTabTypes.indexOf(mTabType);
		TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
		if (tab != null) {
			mTabLayout.selectTab(tab);
		}
		setupViewPager(mTabTypes);
	}

	/**
	 * Creates a new adapter over the chosen types and the session id. Because the offscreen limit
	 * equals the page count, every page is kept alive and keeps its results across tab switches.
	 */
	private void setupViewPager(@NonNull ArrayList<TABTYPE> tabTypes) {
		mPagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), tabTypes, mSessionId);
		mViewPager.setOffscreenPageLimit(tabTypes.size());
		mViewPager.setAdapter(mPagerAdapter);

		if (mCurPosition != -1) {
			mViewPager.setCurrentItem(mCurPosition);
			mCurPosition = -1;
		}
		// On selection change the listener restyles the old and new tabs. For a tagged tab it also
		// records the current filter in recent history, stores the new mTabType and moves the
		// pager to the tab's position.
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View conversationLayout = tab.getCustomView();
				if (conversationLayout != null) {
					TextView tabTextView = conversationLayout.findViewById(R.id.txt_tab_item);
					tabTextView.setTextColor(getResources().getColor(R.color.zm_v2_txt_action));
					tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				if (tab.getTag() instanceof TABTYPE) {
					SearchRecentHistory.getInstance().addRecent(mFilter);
					mTabType = (TABTYPE) tab.getTag();
					mViewPager.setCurrentItem(tab.getPosition());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View conversationLayout = tab.getCustomView();
				if (conversationLayout != null) {
					TextView tabTextView = conversationLayout.findViewById(R.id.txt_tab_item);
					tabTextView.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
					tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}

	/**
	 * Central switch between the two states. An empty or null filter hides the pages and tabs and
	 * shows recent history if there is any. A non-empty filter hides history, shows the pages and
	 * runs the search. Example: typing "a" shows results; deleting it brings back the recent list.
	 */
	public final void updateSearchText(@Nullable String filter) {
		mFilter = filter;
		if (TextUtils.isEmpty(filter)) {
			mViewPager.setVisibility(View.INVISIBLE);
			if(mTabLayout.getVisibility() == View.VISIBLE){
				mTabLayout.setVisibility(View.GONE);
			}
			ArrayList recentList = SearchRecentHistory.getInstance().getRecentList();
			if (!ZmCollectionsUtils.isListEmpty(recentList)) {
				mRecentSearchesView.setRecentSearches(recentList);
				mRecentSearchPanel.setVisibility(View.VISIBLE);
			} else {
				mRecentSearchPanel.setVisibility(View.GONE);
			}
		} else {
			mRecentSearchPanel.setVisibility(View.GONE);
			// For a non-empty filter, tabs reappear in session mode, or in global mode once
			// mIsShowTab has been set by a scroll or restored state; otherwise they stay hidden
			// until scrolling.
			if(!TextUtils.isEmpty(mSessionId) && mTabLayout.getVisibility() == View.GONE){
				mTabLayout.setVisibility(View.VISIBLE);
			}else if(mIsShowTab && mTabLayout.getVisibility() == View.GONE){
				mTabLayout.setVisibility(View.VISIBLE);
			}
			mViewPager.setVisibility(View.VISIBLE);
			performSearch();
		}
	}

	/**
	 * Sends the filter to the current page only when that page's class matches mTabType, and each
	 * type uses its own entry method. If they disagree, nothing is searched.
	 */
	private void performSearch() {
		if (TextUtils.isEmpty(mFilter)) {
			return;
		}
		Object obj = getCurrentFragment();
		if (TABTYPE.ALL == mTabType && obj instanceof IMSearchAllFragment) {
			((IMSearchAllFragment) obj).startSearch(mFilter);
			return;
		}

		if (TABTYPE.CONTACTS == mTabType && obj instanceof IMSearchContactsFragment) {
			((IMSearchContactsFragment) obj).setKeyword(mFilter);
			return;
		}

		if (TABTYPE.CHANNELS == mTabType && obj instanceof IMSearchChannelFragment) {
			((IMSearchChannelFragment) obj).setSearchText(mFilter);
			return;
		}

		if (TABTYPE.MESSAGES == mTabType && obj instanceof IMSearchMessagesFragment) {
			((IMSearchMessagesFragment) obj).startSearch(mFilter);
			return;
		}

		if (TABTYPE.FILES == mTabType && obj instanceof IMSearchFilesFragment) {
			((IMSearchFilesFragment) obj).startSearch(mFilter);
			return;
		}

	}

	@Override
	public void onClick(@NonNull View v) {
		if (v.getId() == R.id.btnBack) {
			dismiss();
		}
	}

	private void hideKeyboard() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		ZmKeyboardUtils.closeSoftKeyboard(context, mSearchBar.getEditText());
	}

	/**
	 * Returns null until setupViewPager has created the adapter, so performSearch does nothing
	 * before pages exist.
	 */
	@Nullable
	private Fragment getCurrentFragment() {
		if (mPagerAdapter == null) {
			return null;
		}
		return mPagerAdapter.getItem(mViewPager.getCurrentItem());
	}

	/**
	 * Selects the tab for the event's type. The selection and the history entry run 50 ms later
	 * through the tab strip's post, while the strip becomes visible at once. mIsShowTab is not set
	 * here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final SearchTabEvent searchTabEvent) {
		if (searchTabEvent == null || ZmCollectionsUtils.isListEmpty(mTabTypes)) {
			return;
		}
		// A type missing from mTabTypes gives index -1 and a null tab, so the event is ignored.
		int tabIndex = mTabTypes.indexOf(searchTabEvent.tabType);
		final TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
		if (tab == null) {
			return;
		}
		mTabLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				tab.select();
				SearchRecentHistory.getInstance().addRecent(searchTabEvent.searchText);
			}
		}, 50);
		if(mTabLayout.getVisibility() == View.GONE){
			mTabLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecentSearchSelected(String searchText) {
		if (TextUtils.isEmpty(searchText)) {
			return;
		}
		mSearchBar.setText(searchText);
		SearchRecentHistory.getInstance().addRecent(searchText);
	}

	/**
	 * Declaration order matters. Ordinals are compared with mSearchType and the TYPE_ constants,
	 * and loops over values() build tabs in this order, so reordering or inserting values changes
	 * which tabs and pages appear.
	 */
	public enum TABTYPE {
		ALL,
		CONTACTS,
		CHANNELS,
		MESSAGES,
		FILES,
	}
}
