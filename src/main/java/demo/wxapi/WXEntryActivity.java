package demo.wxapi;

import com.belvazo.msdk.share.wx.SQWXEntryActivity;

/**
 * 例子：微信分享或授权出来的结果由类继承SDK提供的SQWXEntryActivity
 * 主包名.wxapi.WXEntryActivity
 */
public class WXEntryActivity extends SQWXEntryActivity {

}
