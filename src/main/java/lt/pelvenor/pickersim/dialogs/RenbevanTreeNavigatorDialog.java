/*
 * Browses a RenbevanNode tree with a stack of visited nodes: mNodeNavigationList holds the path
 * from the start node to the open one, and its last element is always mSelectedNode. Tapping a
 * list row pushes that node and shows its children; Back pops one level, or closes the dialog when
 * only the start node remains. Each move refreshes the header card through setHolderInfo and the
 * path text through updatePath.
 */
package lt.pelvenor.pickersim.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.EmptyListListener;
import lt.pelvenor.pickersim.models.RenbevanNode;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

/**
 * Full-screen browser over a RenbevanNode tree, starting at the node given to the constructor.
 * Confirm reports whichever node is currently open, not a list row.
 */
public class RenbevanTreeNavigatorDialog extends BaseDialog {
    public interface IRenbevanNodeSelectionListener{
        void onNodeSelected(RenbevanNode selectedNode);
    }

    /**
     * Shows the codes of the nodes in mNodeNavigationList, in stack order.
     */
    private TextView mTxtPath;
    private GenericListAdapter<RenbevanNode> mAdapter;
    /**
     * Navigation stack; it is never emptied, because Back dismisses instead of popping when one
     * node remains.
     */
    private LinkedList<RenbevanNode> mNodeNavigationList = new LinkedList<>();
    private IRenbevanNodeSelectionListener mSelectionListener;
    private RenbevanNode mSelectedNode;
    private BasicViewHolder mSelectedNodeInfoHolder;

    public RenbevanTreeNavigatorDialog(Context context, RenbevanNode parentNode, IRenbevanNodeSelectionListener listener) {
        super(context);
        mSelectionListener = listener;
        mSelectedNode = parentNode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window is sized to match its parent in both directions so the dialog fills the
        // screen; requestWindowFeature runs before setContentView, as Android requires.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tree_navigator);
        mTxtPath = findViewById(R.id.txt_path);
        mSelectedNodeInfoHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), findViewById(R.id.ll_path_container));
        mSelectedNodeInfoHolder.cvItem.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.color_transparent_green)
        );
        mSelectedNodeInfoHolder.setSmallFont();
        // The start node seeds the stack, so Back on the first screen dismisses the dialog.
        mNodeNavigationList.add(mSelectedNode);
        setHolderInfo(mSelectedNodeInfoHolder, mSelectedNode);
        updatePath();
        RecyclerView rvNodes = findViewById(R.id.rv_nodes);
        // The adapter starts with the start node's children; each bound row shows that node's own
        // counts and, when tapped, becomes the open node.
        mAdapter = GenericListAdapter.getListAdapter(getContext(), mSelectedNode.getChildNodes(), "TAG", R.layout.simple_header_item, new DataBindListener() {
            @Override
            public <T> void bindAdapterData(String parameter, RecyclerView.ViewHolder viewHolder, T item) {
                final BasicViewHolder holder = ((BasicViewHolder) viewHolder);
                final RenbevanNode node = (RenbevanNode) item;
                setHolderInfo(holder, node);
                holder.cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping swaps the list to that node's children and pushes the node, so a
                        // later Back returns to the level that contained it.
                        List<RenbevanNode> nodeChildren = node.getChildNodes();
                        mAdapter.setItems(nodeChildren);
                        mSelectedNode = node;
                        setHolderInfo(mSelectedNodeInfoHolder, mSelectedNode);
                        mNodeNavigationList.add(mSelectedNode);
                        updatePath();
                    }
                });
            }
        });
        // When the open node has no children, the notification text is shown in place of the empty
        // list.
        mAdapter.setEmptyListListener(new EmptyListListener() {
            @Override
            public void onListDataChanged(boolean isEmpty) {
                findViewById(R.id.txt_notification).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
        rvNodes.setAdapter(mAdapter);
        rvNodes.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the open node, which is the start node if the user never moved.
                mSelectionListener.onNodeSelected(mSelectedNode);
                dismiss();
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back acts only on ACTION_DOWN. Example: stack [root, A, B] pops to [root, A] and
                // the list shows A's children; at [root] Back closes the dialog. Returning true
                // marks every key event reaching the dialog as handled.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mNodeNavigationList.size() == 1) {
                        dismiss();
                    }
                    else {
                        mNodeNavigationList.removeLast();
                        RenbevanNode node = mNodeNavigationList.getLast();
                        mAdapter.setItems(node.getChildNodes());
                        mSelectedNode = node;
                        setHolderInfo(mSelectedNodeInfoHolder, mSelectedNode);
                        updatePath();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The third line is formatted from format_nodes_and_positions with the direct child count and
     * getChildPositionCount; for example, 3 children and 12 positions pass 3 and 12.
     */
    private void setHolderInfo(BasicViewHolder holder, RenbevanNode node) {
        int nodesCount = node.getChildNodes().size();
        int positionCount = node.getChildPositionCount();
        String simpleValue = getContext().getString(R.string.format_nodes_and_positions, nodesCount, positionCount);
        holder.setSimpleValues(node.getCode(), node.getName(), simpleValue);
    }

    /**
     * Rebuilt from scratch on every move by appending each node's code in stack order.
     */
    private void updatePath() {
        StringBuilder builder = new StringBuilder();
        for (RenbevanNode node : mNodeNavigationList) {
            builder.append(node.getCode());
            if (node != mNodeNavigationList.getFirst() && node != mNodeNavigationList.getLast()) {
                builder.append("\u2192");
            }
        }
        mTxtPath.setText(builder);
    }
}
