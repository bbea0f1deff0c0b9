package base

import androidx.fragment.app.Fragment
import com.welrelia.face.base.BaseActivity

/** Fragment whose loading indicator is the one of its host BaseActivity. */
open class BaseFragment : Fragment() {

    fun showLoading(text: String? = null) {
        (activity as? BaseActivity)?.showLoading(text)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }
}
