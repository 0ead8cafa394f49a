package ch.newphone.sirioclient.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.newphone.sirioclient.databinding.LicenseActivityBinding

/**
 * Shows the licences of the third-party libraries, bundled as an asset.
 */
class LicenseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LicenseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.licenseWebview.loadUrl("file:///android_asset/licenses.html")
    }
}
