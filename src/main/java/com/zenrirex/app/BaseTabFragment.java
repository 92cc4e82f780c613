package com.zenrirex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrirex.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The base class from which all tab fragments derive.
 */
public abstract class BaseTabFragment extends Fragment {
    /**
     * Base tab fragment that can reuse its view, keeps a back record to the fragment it was opened
     * from, and allows only one outgoing transition.
     */
    protected View rootView;
    private FragmentHost host;
    private Bundle savedState;
    private WeakReference<View> cachedView;
    private int containerId;
    private boolean viewRestored;
    private boolean resumed;
    
    /**
     * Determines whether this fragment supports returning to previous states by caching the view.
     */
    private boolean cacheViewEnabled = false;
    private boolean skipViewCache = false;
    
    private ArrayList<RBFragmentRecord> childRecords;
    
    // The fragment that is the immediate substack parent of this fragment, if applicable.
    RBFragmentRecord backRecord;
    
	public String getTitle(Context context) {
		//Override if desired
		return null;
	}
	
	public String getSubtitle(Context context) {
		//Override if desired
		return null;
	}
	
	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host activity must implement FragmentHost, or this cast throws.
    	host = (FragmentHost)getActivity();
    }
    
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// A cached view is used once: it is taken from its old parent and the cache is cleared.
		if (cachedView != null) {
			rootView = cachedView.get();
			if (rootView != null && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
				try {
					//If the cached view can't be taken from its old parent, a new view is created.
					((ViewGroup)rootView.getParent()).removeView(rootView);
				} catch (Exception ex) {
					// Dropping the view makes the code below inflate a new one.
					rootView = null;
				}
			}
			cachedView = null;
		}
		
		if (rootView != null) {
			viewRestored = true;
		} else {
			rootView = createView(inflater, container, bundle);
			viewRestored = false;
		}
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle bundle) {
    	super.onActivityCreated(bundle);
    	// Each fragment is recreated with the activity, not retained.
    	setRetainInstance(false);
    	// A fragment shown again may start a new transition.
    	inactive = false;
    	
    	if (bundle != null) {
    		backRecord = (RBFragmentRecord)bundle.getParcelable("STATE_KEY_BACK_FRAGMENT_RECORD");
    		setContainerId(bundle.getInt("ARG_KEY_CONTAINER"));
		}
		
		// With no framework state, the state kept when the view was destroyed is handed to
		// onContentReady once, then dropped.
		if (bundle == null && savedState != null) {
			bundle = savedState;
			savedState = null;
		}
		
		onContentReady(bundle, new ReadyInfo(this, resumed, viewRestored));
	}
	
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		//Override me
		return null;
	}
	
	protected void onContentReady(Bundle bundle, ReadyInfo info) {
		//Override me
	}
	
	
	@Override
    public void onResume() {
    	super.onResume();
    	// State saved before this resume is out of date: onDestroyView takes a fresh one.
    	savedState = null;
    	// Once set, this stays true, so later ReadyInfo objects report a fragment that has been
    	// resumed before.
    	resumed = true;
    }
	
	/**
	 * Notifies this fragment that there has been a change in the displayed tab.
	 */
	public void onTabChanged(BaseTabFragment to, boolean appearing) {
		//Override if desired.
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// A single save can skip caching; the flag is reset right after.
    	if (!skipViewCache && isViewCacheable()) {
			if (rootView != null)
				try {
					cachedView = new WeakReference<>(rootView);
				} catch (Exception ignored) { }
		}
    	
    	skipViewCache = false;
    	if (backRecord != null) outState.putParcelable("STATE_KEY_BACK_FRAGMENT_RECORD", backRecord);
    	outState.putInt("ARG_KEY_CONTAINER", getContainerId());
    	// Kept so onActivityCreated can replay it when the fragment comes back without a framework
    	// bundle.
    	savedState = outState;
    }
    
    /**
     * Lookup a view that was inflated in this fragment.
     * @param viewId The id of the view to find.
     * @return Returns the view or null if no view with this id is found within this fragment.
     */
    public <T extends View> T findView(int viewId) {
        // Throws if called while no view exists, such as after onDestroyView.
        return (T) rootView.findViewById(viewId);
    }
    
    //Back Navigation
    
    void setBackRecord(RBFragmentRecord record) {
    	// An earlier back chain is torn down before being replaced.
    	if (backRecord != null) clearBackRecord();
    	backRecord = record;
    }
    
	/**
	 * Navigates back to the fragment this one was opened from, if there is one.
	 * Returns a boolean indicating whether the back navigation has been performed.
	 */
    public boolean goBack() {
    	boolean handled = false;

    	if (backRecord != null) {
    		performBack();
    		handled = true;
    	}
    	
    	return handled;
    }

	/**
	 * Navigates to the fragment that was this fragment's predecessor.
	 */
    public void performBack() {
    	// With no back record the target stays null and it is still passed to the host.
    	BaseTabFragment backTarget = null;
    	if (backRecord != null)
			backTarget = backRecord.getFragment();
    	
		TransitionOptions options = new TransitionOptions().setFragmentManager(getFragmentManager()).setAddToBackStack(false);
		Integer enterAnim = getEnterAnim(), exitAnim = getExitAnim();
		// Custom animations are used only when both are given; otherwise the close transition
		// applies.
		if (enterAnim != null && exitAnim != null) options.setAnimations(enterAnim, exitAnim);
		else options.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		performTransition(backTarget, options);
    }
    
    protected Integer getEnterAnim() {
    	return null;
    }
    
    protected Integer getExitAnim() {
    	return null;
    }
    
    // Set once a transition was started, so that this fragment doesn't start another one.
    private boolean inactive;
    public void navigateTo(Class<?> fragmentType, Bundle args) {
    	TransitionOptions options = new TransitionOptions().setFragmentManager(getFragmentManager());
    	performTransition(fragmentType, args, options);
    }
	
    private void performTransition(Class<?> targetFragment, Bundle args, TransitionOptions options) {
        // A second transition from the same fragment is only logged and ignored.
        if (inactive) Logger.warn("Inactive Fragment calling performTransition");
        else {
        	inactive = true;
			host.showFragment(getContainerId(), targetFragment, args, options);
        }
    }
    
    private void performTransition(BaseTabFragment targetFragment, TransitionOptions options) {
        if (inactive) Logger.warn("Inactive Fragment calling performTransition");
        else {
        	inactive = true;
			host.showFragment(getContainerId(), targetFragment, options);
        }
    }

	@Override
	public void onDestroyView() {
		// Saves state here when the framework hasn't, so that onActivityCreated can restore it
		// later.
		if (savedState == null) {
			savedState = new Bundle();
			onSaveInstanceState(savedState);
		}
        rootView = null;
        super.onDestroyView();
    }
    
    //Fragment+Container+Tab mappings
    public String getTabTag() {
    	// A fragment with no back record is a tab's start fragment and has no tag.
    	return backRecord == null ? null : backRecord.getTag();
    }
    
    //Storage of internal stuff.
    public int getContainerId() {
        return containerId;
    }

    void setContainerId(int containerId) {
        this.containerId = containerId;
    }
    
    void addChildRecord(RBFragmentRecord child) {
    	if (childRecords == null) childRecords = new ArrayList<>(1);
    	childRecords.add(child);
    }
    
    void removeChildRecord(RBFragmentRecord childRecord) {
    	if (childRecords != null) childRecords.remove(childRecord);
    }
    
    /**
     * Removes this fragment and its chain of back fragments in one transaction; with a null
     * transaction it makes and commits its own. The top fragment itself stays, and fragments with
     * child records are only detached.
     */
    void detachFrom(FragmentTransaction ft, BaseTabFragment top) {
    	boolean commit = false;
    	if (ft == null) {
    		ft = getFragmentManager().beginTransaction();
    		commit = true;
    	}
    	
    	boolean self = top != null && top.equals(this);
    	// Fragments that still have child records are only detached, the others are removed.
    	boolean remove = !(self || (childRecords != null && childRecords.size() != 0));
    	if (remove && backRecord != null) {
    		BaseTabFragment backFrag = backRecord.getFragment();
    		// The record is released before its fragment is processed, so each back fragment is
    		// handled once.
    		backRecord.release();
    		
    		if (backFrag != null)
    			backFrag.detachFrom(ft, top);
    	}
    	
    	if (!self) {
    		if (remove) ft.remove(this);
    		else if (!isDetached()) ft.detach(this);
    	}
    	
    	// State loss is allowed because this can run after the activity saved its state.
    	if (commit) ft.commitAllowingStateLoss();
    }
    
    /**
     * Strips a back stack of all fragments and all their predecessors. Used to clear a substack
     * associated with a tab, since it must be entirely removed when a tab is cleared.
     */
    void clearBackRecord() {
        // Uses its own transaction and a null top, so every fragment in the chain is affected.
        if (backRecord != null) {
        	FragmentTransaction ft = getFragmentManager().beginTransaction();
        	
        	BaseTabFragment backFrag = backRecord.getFragment();
        	backRecord.release();
        	
        	if (backFrag != null)
        		backFrag.detachFrom(ft, null);
			
			ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Returns whether or not this fragment has a view that can be recycled and restored after resumption.
     */
    public boolean isViewCacheable() { return cacheViewEnabled; }
}
