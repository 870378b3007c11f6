package section

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.galvinex.bean.ComponentBean
import com.valvato.app.rosegal.util.DeepLinkUtil
import ui.section.ImageItem
import ui.section.Linkable

/**
 * Opens what a tapped banner of a component page links to: its jump link, or the component's own
 * link when the banner has none.
 */
open class ComponentClickHelper(private val activity: FragmentActivity) {

    open fun onItemClick(view: View, component: ComponentBean, item: ImageItem?, position: Int) {
        val link = (item as? Linkable)?.jumpLink ?: component.component_data?.jumpLink
        DeepLinkUtil.openUrl(activity, link, null)
    }
}
