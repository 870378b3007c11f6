package skuprovider;

import android.view.View;

import java.util.List;

/**
 * Supplies the views of the SKU picker. Each attribute (for example "Color") gets a header, its
 * value views and a footer; a null header or footer is left out. The status of a value is 0
 * selectable, 1 selected, 2 sold out, 3 not available with the other selected values.
 */
public interface SkuViewProvider {
    View getHeaderView(String key);

    View getFooterView(String key);

    /**
     * The values of the attribute in display order; null keeps the order they are found in.
     */
    List<String> getAttrValues(String key);

    /**
     * A null view leaves the value out.
     */
    View getValueView(String key, String value, int status);
}
