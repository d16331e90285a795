/*
 * Routes an incoming link URI on a host activity to a project detail, fixed detail or buy screen,
 * after first matching the link's userId and token against the logged-in user. handleIntent passes
 * the URI to handleUri. handleUri stores it in pendingUri and then does one of two things: it
 * returns false so the page opens at once, or it starts a token login or an account-switch dialog
 * and returns true. In the second case the page is opened later from LoginResultCallback or
 * SwitchDialogClickListener. Both of these read pendingUri back, so it must still hold the link
 * when they fire.
 */
package com.bridelia.data.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.buy.BuyFixedActivity;
import com.bridelia.pay.product.FixedDetailActivity;
import com.bridelia.pay.product.ProjectDetailActivity;
import com.bridelia.pay.user.UserLoginActivity;

/**
 * @description:用于跳转到APP指定详情页或购买页面
 */
public class DeepLinkHandler {
    private Activity activity;
    /**
     * Package-private so the two callback classes can reread the link. It is overwritten on every
     * handled intent that has a URI, so a second link that arrives before a login completes
     * replaces the first.
     */
    Uri pendingUri;

    public DeepLinkHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 根据intent的值，打开指定页面
     * @param intent
     */
    public void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            if (!handleUri(uri)) {
                openDetailPage(uri);
            }
        }
        // Clearing the data means that a repeated call with the same Intent finds no URI and does
        // nothing, instead of opening the page a second time.
        intent.setData(null);
    }

    /**
     * 根据URL的值，判断是否需要登录或更换用户
     * @param uri
     * @return 是否已转入登录或更换用户流程
     */
    private boolean handleUri(Uri uri) {
        this.pendingUri = uri;
        String userId = uri.getQueryParameter("userId");
        String token = uri.getQueryParameter("token");
        // Both parameters must be present for any account handling; a link lacking either goes
        // straight to the page. Example: userId=42&token=t with user 42 already logged in reaches
        // the final else and returns false, so the page opens directly.
        if (userId != null && token != null) {
            if (!UserManager.getInstance().isLoggedIn()) {
                loginByToken();
            } else if (!UserManager.getInstance().currentUser.userId.equals(userId)) {
                showAccountSwitchDialog(uri);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 使用userId和token自动登录
     */
    final void loginByToken() {
        // Reads the credentials from pendingUri rather than from a parameter, so handleUri must
        // have stored the link first. The dialog's confirm button also calls this, after logging
        // out.
        String userId = pendingUri.getQueryParameter("userId");
        String token = pendingUri.getQueryParameter("token");
        new UserRequest().getUserInfo(userId, token, loginCallback);
    }

    private ResponseCallback loginCallback = new LoginResultCallback(this);

    private void showAccountSwitchDialog(Uri uri) {
        String serviceMobile = uri.getQueryParameter("mobile");
        String currentMobile = UserManager.getInstance().currentUser.mobile;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        dialog.setTitle("系统提示");
        String message = "已为您跳转至APP，您当前的APP账号为" + currentMobile + "，是否替换为" + serviceMobile + "?";
        dialog.setMessage(message);
        // Neither the back key nor an outside tap closes the dialog, so it ends only through one
        // of the two buttons. Both buttons go on to open the page, the confirm button only after a
        // successful login.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", clickListener);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", clickListener);
        dialog.show();
    }

    /**
     * One listener serves both buttons and tells them apart by the button id it receives.
     */
    private DialogInterface.OnClickListener clickListener = new SwitchDialogClickListener(this);

    final void openDetailPage(Uri uri) {
        if (uri == null) return;
        String path = uri.getPath();
        // The paths are tested with contains in this order, so a path holding several of the
        // fragments goes to the first match. A link with no code, or with no matching fragment,
        // opens nothing.
        if (path.contains("/project/detail")) {
            String code = uri.getQueryParameter("code");
            if (code != null) {
                Intent intent = new Intent(activity, ProjectDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("code", code);
                activity.startActivity(intent);
            }
        } else if (path.contains("/spirit/detail")) {
            String code = uri.getQueryParameter("code");
            if (code != null) {
                Intent intent = new Intent(activity, FixedDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("code", code);
                activity.startActivity(intent);
            }
        } else if (path.contains("/buy")) {
            // A link with company (and fundName) buys the current fund, one without buys a fixed product.
            String code = uri.getQueryParameter("code");
            if (code != null) {
                jumpToBuy(code, uri.getQueryParameter("company"), uri.getQueryParameter("fundName"));
            }
        }
    }

    private void jumpToBuy(String code, String company, String fundName) {
        int requestCode;
        // No company means a fixed product: ?code=F1 buys a fixed product, while
        // ?code=C1&company=X buys a current one.
        boolean isFixed = company == null;

        // 如果已经登录，直接进入买入界面
        // 如果未登录，跳转登录界面
        if (UserManager.getInstance().isLoggedIn()) {
            if (isFixed) {
                openBuyFixed(code);
            } else {
                openBuyCurrent(code, company, fundName);
            }
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(activity, UserLoginActivity.class);
            // Request code 9 (fixed) or 10 (current) is sent both as the startActivityForResult
            // code and as an extra, together with the product fields. The result reaches the host
            // activity's onActivityResult with this same code.
            requestCode = isFixed ? 9 : 10;
            intent.putExtra("code", code);
            if (!isFixed) {
                intent.putExtra("company", company);
                intent.putExtra("fundName", fundName);
            }
            intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, requestCode);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void openBuyCurrent(String code, String company, String fundName) {
        Intent intent = new Intent(activity, BuyCurrentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("code", code);
        intent.putExtra("company", company);
        intent.putExtra("fundName", fundName);
        activity.startActivity(intent);
    }

    public void openBuyFixed(String code) {
        Intent intent = new Intent(activity, BuyFixedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }
}
