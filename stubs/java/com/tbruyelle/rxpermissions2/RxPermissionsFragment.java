// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, served only by JitPack): a headless fragment
// that asks the system for permissions and hands the answer on.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private PublishSubject<Permission> pending;

    PublishSubject<Permission> request(String[] permissions) {
        pending = PublishSubject.create();
        requestPermissions(permissions, REQUEST_CODE);
        return pending;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = grantResults.length == permissions.length;
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        PublishSubject<Permission> subject = pending;
        pending = null;
        subject.onNext(new Permission(String.join(", ", permissions), granted, rationale));
        subject.onComplete();
    }
}
