/*
 * Callback binding data of any type to a RecyclerView holder, chosen by a tag string.
 */
package lt.pelvenor.pickersim.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface DataBindListener {
    <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, T data);
}
