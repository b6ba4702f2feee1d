/*
 * Holds a tree of nodes that Gson reads from the Nodes key, and turns the top level of that tree
 * into product-filter preferences. convertToPrefs writes three things into the default
 * SharedPreferences through one editor: an in-stock flag set to false, a hierarchy multi-select
 * listing each top-level node by name and id, and a JSON snapshot of a holder that carries both
 * pref data objects. removePrefs deletes those same three keys, so the two methods stay paired. If
 * a key is added to one method, it must also be added to the other.
 */
package lt.renbevan.dagoscorelib.models;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanCheckBoxPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanMultiSelectPrefData;
import lt.renbevan.dagoscorelib.models.system.preferences.holders.RenbevanProductTransferProductsFilterPreferenceHolder;

public class RenbevanHierarchy extends RenbevanBaseObject {
    @SerializedName("Nodes")
    List<RenbevanNode> nodes;

    public void convertToPrefs(final Context context) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        final RenbevanProductTransferProductsFilterPreferenceHolder holder = new RenbevanProductTransferProductsFilterPreferenceHolder();

        final RenbevanCheckBoxPrefData checkBoxPrefData = new RenbevanCheckBoxPrefData("pref_in_stock_only", R.string.title_in_stock_only, false);
        holder.inStockCheckBoxData = checkBoxPrefData;

        editor.putBoolean("pref_in_stock_only", false);

        final RenbevanMultiSelectPrefData multiSelectPrefData = new RenbevanMultiSelectPrefData("pref_product_filter_hierarchies", R.string.title_hierarchies);
        setHierarchiesPrefData(multiSelectPrefData);

        // The stored set comes from setHierarchiesPrefData, which always fills it with an empty
        // set, so no hierarchy starts out selected.
        editor.putStringSet("pref_product_filter_hierarchies", multiSelectPrefData.getValues());

        holder.hierarchiesMultiSelectData = multiSelectPrefData;

        // The JSON is built only after both pref data objects are attached to the holder, so the
        // snapshot contains both.
        final String json = new Gson().toJson(holder);
        editor.putString("pref_product_filter_preferences", json);

        // apply() writes all three keys together and in the background. Nothing reaches storage
        // before this call.
        editor.apply();
    }

    public static void removePrefs(final Context context) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("pref_product_filter_preferences");
        editor.remove("pref_product_filter_hierarchies");
        editor.remove("pref_in_stock_only");
        editor.apply();
    }

    /**
     * Lists only the top-level nodes and never visits their children. When nodes is null, the
     * entries, entry values and selection are all empty.
     */
    private void setHierarchiesPrefData(final RenbevanMultiSelectPrefData multiSelectPrefData) {
        final List<String> entryValues = new ArrayList<>();
        final List<String> entries = new ArrayList<>();
        final Set<String> values = new HashSet<>();

        if (nodes != null) {
            for (final RenbevanNode node : nodes) {
                entries.add(node.getName());
                entryValues.add(node.getId());
            }
        }

        // The two arrays stay aligned by index: position i holds the name and the id of node i.
        multiSelectPrefData.setHolder(new RenbevanBasePrefData.ListDataHolder(entries.toArray(new String[0]), entryValues.toArray(new String[0])));
        multiSelectPrefData.setValues(values);
    }
}
