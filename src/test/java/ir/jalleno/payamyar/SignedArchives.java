package ir.jalleno.payamyar;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.android.apksig.ApkVerifier;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The package manager reading an archive's signers, which Robolectric cannot (its APK signature
 * code needs the device's runtime): apksig checks the signatures and gives the certificates; an
 * archive that does not verify is no package, as on a device. Registered in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedArchives extends ShadowApplicationPackageManager {
  @Implementation
  @Override
  protected PackageInfo getPackageArchiveInfo(String path, int flags) {
    int signing = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;
    PackageInfo info = super.getPackageArchiveInfo(path, flags & ~signing);
    if (info == null || (flags & signing) == 0) return info;
    try {
      ApkVerifier.Result verified = new ApkVerifier.Builder(new File(path)).build().verify();
      if (!verified.isVerified()) return null;
      List<Signature> signers = new ArrayList<>();
      for (X509Certificate certificate : verified.getSignerCertificates()) signers.add(new Signature(certificate.getEncoded()));
      info.signatures = signers.toArray(new Signature[0]);
      info.signingInfo = new SigningInfo();
      Shadows.shadowOf(info.signingInfo).setSignatures(info.signatures);
      return info;
    } catch (Exception e) {
      return null;
    }
  }
}
