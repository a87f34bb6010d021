package cn.uc.paysdk.d;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.Logger;

import java.io.File;

/**
 * NativeSO库加载类
 */
public class b {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	private static final String TAG = "NativeHelper";
	private static boolean sIsLoadNative = false;

	private b() {
	}

	/**
	 * Returns the Initialize result (RESULT_SUCCESS, or the negative codes below), or RESULT_FAILED
	 * when the copy fails or anything throws.
	 */
	public static int a(Context context, Bundle paramsBundle) {
		try {
			c.a(TAG, "sIsLoadNative=" + sIsLoadNative);
			String nativeSoTargetPath = NativeApi.getSoFullPath(context);
			String nativeSoSrcPath = NativeApi.getLoadSDKPath(context);
			c.a(TAG, "target so path =" + nativeSoTargetPath);
			c.a(TAG, "source so path =" + nativeSoSrcPath);

			// 对比安装目录和assets下的native类库, 不一致则删除安装目录下的native类库
			File targetNativeSo = new File(nativeSoTargetPath);
			// step1: check target so is exist, lenght < 1byte is invalid too.
			if (targetNativeSo.exists()) {
				// A zero-length file counts as a broken copy and is removed so it is copied again.
				if (targetNativeSo.length() < 1) {
					targetNativeSo.delete();
				} else {
					// step2: check target so MD5 values is valid, get source so
					// MD5 from assets directory
					String targetMD5 = FileUtil
							.fileToMD5(nativeSoTargetPath);
					String sourceMD5 = FileUtil.inputStreamToMD5(context
							.getAssets().open(nativeSoSrcPath));

					// step3: compare MD5 values, delete target so if files do
					// not match
					if (TextUtils.isEmpty(targetMD5)
							|| TextUtils.isEmpty(sourceMD5)
							|| !targetMD5.equals(sourceMD5)) {
						// Also deletes when either MD5 could not be computed, which forces a fresh
						// copy from assets.
						c.c(TAG, "native so File's MD5 do not match, delete native so file");
						targetNativeSo.delete();
					}
				}
			}

			// sIsLoadNative is static, so copy and load happen once per process. The check above still
			// runs on every call and can delete the already loaded file.
			if (!sIsLoadNative) {
				// 步骤1.0 从assets复制动态库文件到目标路径
				if (!NativeApi.copyFileFromAssets(context,
						nativeSoSrcPath, nativeSoTargetPath)) {
					return RESULT_FAILED;
				}

				try {
					// 步骤1.1 加载JNI库
					System.load(nativeSoTargetPath);
					// Set only after System.load returns. Load failures are Errors, not Exceptions,
					// so they reach the outer Throwable handler and return RESULT_FAILED.
					sIsLoadNative = true;
				} catch (Exception e) {
					cn.uc.paysdk.d.e.a("load_native_so_fail", "", "", "", "", "", "");
					e.printStackTrace();
				}
			}
			// 步骤1.2 初始化JNI库
			int resultVersion = NativeApi.Initialize(context, paramsBundle,
					context.getAssets(), context.getFilesDir()
							.getAbsolutePath());

			switch (resultVersion) {
			case 0:
				// load png success
				Logger.markSuccess("init.load_png_and_decode_successful",
						CommonVars.GAME_ID);
				break;
			case -1:
				// png not found
				Logger.markFail("init", "init.pay_png_not_found",
						CommonVars.GAME_ID);
				break;
			case -2:
				// error && init decoder error
				Logger.markFail("init", "init.init_decoder_error",
						CommonVars.GAME_ID);
				break;
			case -3:
				// error && parameter invalid
				Logger.markFail("init", "init.init_data_invalid_error",
						CommonVars.GAME_ID);
				break;
			case -4:
				// error && context format invalid
				Logger.markFail("init", "init.init_format_invalid_error",
						CommonVars.GAME_ID);
				break;
			}

			// Any nonzero result, including codes the switch does not list, is reported as
			// version=0.
			if (resultVersion != RESULT_SUCCESS) {
				e.a("init_native_so_fail", String.valueOf(resultVersion), "", "", "", "", "");
				c.b(TAG, "初始化动态库失败!");
				Logger.a(TAG, "Shell", "PayPngVer", "version=0", true, CommonVars.GAME_ID);
			} else {
				Logger.a(TAG, "Shell", "PayPngVer", "version=1", true, CommonVars.GAME_ID);
			}

			return resultVersion;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return RESULT_FAILED;
	}
}
