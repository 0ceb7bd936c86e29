/*
 * Callback that receives two untyped lists together in a single call.
 */
package com.mivorio.dev540689.app603002;

import java.util.List;

public interface TrackListListener {
	void onListsLoaded(List list1, List list2);
}
