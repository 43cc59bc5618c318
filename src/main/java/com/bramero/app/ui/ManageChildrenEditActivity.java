/*
 * Lets a user view and edit one child's record, which arrives as the serialized "bbtChildren"
 * extra, and manage the family members linked to that child. onCreate binds the views, copies the
 * child's fields and the logged-in user's kid, phone and position into fields, then starts two
 * requests: one for the linked family list and one for the class list that fills the class picker.
 * When position is "家长", the editing handlers do nothing and the save, delete and add-family
 * controls are not made visible. A newly picked photo is uploaded through QiniuUtils, and the
 * resulting URL is sent by the save request. A successful save or child delete returns RESULT_OK
 * with "fresh" set to true and closes the screen.
 */
package com.bramero.app.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.BbtFamily;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtFamilyAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.bramero.app.ui.widget.ActionSheetDialog.SheetItemColor;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.ListViewUtil;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.QiniuUtils.UploadListener;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 修改孩子资料activity
 */
public class ManageChildrenEditActivity extends BaseActivity {
	private EditText tv_name, tv_cardno, tv_address;
	private TextView tv_sex, btn_family_add, btn_right, tv_birth, tv_class;
	private LinearLayout ll_cardno, ll_sex, ll_birth, ll_class;
	private ListView lv_family;

	private PhotoParameter mPhotoParameter = new PhotoParameter();
	private RoundImageView iv_userhead;
	private ColaProgress colaProgress;
	/**
	 * kid, phone and position come from the logged-in user in initData; position is compared with
	 * "家长" throughout to decide whether editing is allowed, and path holds the local file returned
	 * by the photo picker.
	 */
	private String kid, phone, position,path;
	/**
	 * cno identifies the child in the save, delete and family requests; the other fields are read
	 * back from the views at each save attempt.
	 */
	private String cardno, name, sex, birth, cclass, address, photo, cno;
	/**
	 * Set when an upload starts and cleared in both upload callbacks; save refuses to send while
	 * it is true.
	 */
	private boolean uploading;
	private BbtFamilyAdapter adapter;
	private BbtChildren bbtChildren;
	/**
	 * Built once in initClass, filled with one item per class when the class request returns, and
	 * shown by showClassDialog.
	 */
	private ActionSheetDialog actionSheet;
	private Button btn_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_children_add);
		// initView must run before initData because initData writes into the views and changes
		// their visibility; initClass comes last because it sends the kid, position and phone that
		// initData sets.
		initUserOption();
		initActionBar();
		initView();
		initData();
		initClass();
	}

	@Override
	public void initView() {
		showLeftIcon();
		lv_family = (ListView) findViewById(R.id.lv_family);
		// A row only opens the action sheet when that family member has a phone number;
		// bbtChildren is already set by initData before any tap can arrive.
		lv_family.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BbtFamily bbtFamily = adapter.getItem(position);
				if (!StringUtil.isEmpty(bbtFamily.getFtel())) {
					ShowDialog(
							String.valueOf(bbtFamily.getFid()),
							String.valueOf(bbtFamily.getFname()) + "("
									+ bbtChildren.getCname() + "家长)",
							bbtFamily.getFtel());
				}
			}
		});
		// The adapter is created empty here and only attached to the list once getFamily gets a
		// successful response.
		adapter = new BbtFamilyAdapter(mContext);
		ll_cardno = (LinearLayout) findViewById(R.id.ll_cardno);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_address = (EditText) findViewById(R.id.tv_address);
		iv_userhead = (RoundImageView) findViewById(R.id.iv_head);
		iv_userhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no photo yet the picker opens directly; otherwise a sheet offers a
				// full-size preview or a replacement.
				if (!position.equals("家长")) {
					if (StringUtil.isEmpty(photo)) {
						openCameraSDKPhotoPick();
					} else {
						new ActionSheetDialog(mContext)
								.builder()
								.setTitle("请选择操作")
								.setCancelable(true)
								.setCanceledOnTouchOutside(true)
								.addSheetItem("查看大头像", null,
										new OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent();
												intent.setClass(mContext,
														PhotoPreviewActivity.class);
												// After a successful upload this is the new URL;
												// before that it is the child's original head image.
												intent.putExtra("photo", photo);
												intent.putExtra("title", "查看头像");
												mContext.startActivity(intent);
											}
										})
								.addSheetItem("更换头像", null,
										new OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												openCameraSDKPhotoPick();
											}
										}).show();
					}
				}
			}
		});
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!position.equals("家长")) {
					showClassDialog();
				}
			}
		});
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!position.equals("家长")) {
					showSexDialog();
				}
			}
		});
		ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
		ll_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!position.equals("家长")) {
					showDataPicker();
				}
			}
		});
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		btn_right = (TextView) findViewById(R.id.txt_right);
		btn_right.setText("保存");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		btn_family_add = (TextView) findViewById(R.id.btn_family_add);
		btn_family_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ManageFamilyAddActivity.class);
				// Passes the card number and name held in the fields: the loaded values, or those
				// read by the last save attempt.
				intent.putExtra("cardno", cardno);
				intent.putExtra("name", name);
				// Request code 0 is not checked in onActivityResult; any RESULT_OK reloads the
				// family list.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void showSexDialog() {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选性别")
				.addSheetItem("男", null, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tv_sex.setText("男");
					}
				})
				.addSheetItem("女", null, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tv_sex.setText("女");
					}
				}).show();
	}

	@Override
	public void initData() {
		// The date picker opens at this calendar's date (today when the screen was created), not
		// at the birthday shown.
		mCa = Calendar.getInstance();
		kid = user.getKid();
		phone = user.getPhone();
		position = user.getPosition();
		bbtChildren = (BbtChildren) getIntent().getSerializableExtra(
				"bbtChildren");
		cno = bbtChildren.getCno();
		photo = bbtChildren.getChead();
		cardno = bbtChildren.getCardno();
		name =  bbtChildren.getCname();
		setActionBarTitle("修改" + name + "的资料");
		tv_cardno.setText(cardno);
		tv_name.setText(bbtChildren.getCname());
		tv_address.setText(bbtChildren.getCaddress());
		tv_birth.setText(bbtChildren.getCbirth());
		tv_class.setText(bbtChildren.getCclass());
		tv_sex.setText(bbtChildren.getCsex());
		ImageLoader.getInstance().displayImage(bbtChildren.getChead(),
				iv_userhead, options);
		// Non-parents get the add-family, save and delete controls; parents get non-focusable name
		// and address fields, a hidden card number row and an explanatory toast.
		if (!position.equals("家长")) {
			btn_family_add.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			btn_del.setVisibility(View.VISIBLE);
		} else {
			tv_name.setFocusable(false);
			tv_address.setFocusable(false);
			Toast.makeText(mContext, "不可修改孩子资料，若需修改请联系老师",
					Toast.LENGTH_SHORT).show();
			ll_cardno.setVisibility(View.GONE);
		}
		// The family list is requested every time the screen is created.
		getFamily();
	}

	private Calendar mCa;

	private void showDataPicker() {
		birth = tv_birth.getText().toString();
		// No date-set listener is passed; the positive button reads the picker itself, so the text
		// only changes when "完成" is pressed.
		final DatePickerDialog mDialog = new DatePickerDialog(mContext, null,
				mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH),
				mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = mDialog.getDatePicker();
						int myear = datePicker.getYear();
						int mmonth = datePicker.getMonth();
						int mday = datePicker.getDayOfMonth();
						// The month from DatePicker is zero-based and nothing is zero-padded, so
						// month index 2 and day 7 produce text ending "-3-7".
						tv_birth.setText(myear + "-" + (mmonth + 1) + "-"
								+ mday);
					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		mDialog.show();
	}

	public void openCameraSDKPhotoPick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		mPhotoParameter.setSingle_mode(true);
		mPhotoParameter.setCroper_image(true);
		intent.putExtras(bundle);
		// Request code 200 is the one onActivityResult treats as a photo pick, reading the "path"
		// extra from the result.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check runs before and independently of the request code, so a RESULT_OK from the
		// photo picker also reloads the family list.
		switch (resultCode) {
		case RESULT_OK:
			getFamily();
			break;
		}
		switch (requestCode) {
		case 200:
			// A result without data skips both the preview and the upload.
			if (data != null) {
				path = data.getStringExtra("path");
				// The local file is shown straight away while the upload runs in the background.
				Picasso.with(mContext).load(new File(path)).into(iv_userhead);
				uploadHead();
			}
			break;
		}
	}

	private void uploadHead() {
		// photo changes only when the upload succeeds, and save waits for it. A save after a failed
		// upload still carries the previous photo URL.
		uploading = true;
		QiniuUtils.from(mContext).queue(new File(path),
				new UploadListener() {
					@Override
					public void onSuccess(final File file, String key) {
						// The stored URL is HttpConstants.API_URL followed by the key the upload
						// returns.
						photo = HttpConstants.API_URL+ key;
						uploading = false;
					}

					@Override
					public void onError(int code) {
						uploading = false;
						Toast.makeText(mContext, "头像上传失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void save() {
		name = tv_name.getText().toString();
		sex = tv_sex.getText().toString();
		cardno = tv_cardno.getText().toString();
		birth = tv_birth.getText().toString();
		cclass = tv_class.getText().toString();
		address = tv_address.getText().toString();
		// Checks run in order (name, card number, class, upload state) and the first failure shows
		// a toast and stops; sex, birthday and address may be empty.
		if (name.isEmpty()) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (cardno.isEmpty() || (cardno.length()!=10)) {
			Toast.makeText(mContext, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
		} else if (cclass.isEmpty()) {
			Toast.makeText(mContext, "请输入班级", Toast.LENGTH_SHORT).show();
		} else if (uploading) {
			Toast.makeText(mContext, "头像上传中，请稍后", Toast.LENGTH_SHORT).show();
		} else {
			setChildren();
		}
	}

	private void setChildren() {
		// Sends every edited field with cno as the child's identifier and photo as the current
		// image URL.
		asyncHttpClient.post(HttpConstants.SET_CHILDREN, HttpConstants
				.setChildren(cno, name, cardno, sex, cclass, birth, address,
						photo), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// colaProgress is one shared field. A request that starts while another is running
				// replaces it, and onFinish dismisses whichever dialog is current.
				colaProgress = ColaProgress.show(mContext, "保存中", true, false,
						null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);
				// The server's message is shown whenever the body parses, even on failure; only
				// result code "1" returns RESULT_OK and closes the screen.
				if (responseData != null) {
					Toast.makeText(ManageChildrenEditActivity.this,
							responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
				if (responseData != null
						&& responseData.getResultCode().equals("1")) {
					Intent mIntent = new Intent();
					mIntent.putExtra("fresh", true);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getFamily() {
		// Fetches the family members linked to this child by kindergarten id and child number.
		asyncHttpClient.get(HttpConstants.GET_FAMILY_CNO, HttpConstants
				.getFamilyBycno(kid, cno), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				colaProgress = ColaProgress.show(mContext, "获取中", true, false,
						null);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);
				if (responseData != null
						&& responseData.getResultCode().equals("1")) {
					ArrayList<BbtFamily> bbtFamily = responseData
							.getResultValue().getBbtFamily();
					// The adapter is cleared before the new rows are added, so repeated loads
					// replace the list instead of appending to it.
					adapter.clearAdapter();
					adapter.addData(bbtFamily);
					lv_family.setAdapter(adapter);
					// Called after the adapter is attached and filled, so it runs on the final row
					// set.
					ListViewUtil.setHeight(lv_family);
				}else{
					// Any response that fails to parse or has a code other than "1" is reported as
					// having no linked parents.
					Toast.makeText(mContext, "暂无关联家长", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "获取家长失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The name parameter shadows the name field; it holds the display label built from the
	 * member's and the child's names and is passed to the chat screen as "username".
	 */
	private void ShowDialog(final String fid, final String name, final String tel) {
		ActionSheetDialog dialog = new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选操作")
				.addSheetItem("发送消息", null, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("phone", tel);
						intent.putExtra("username", name);
						startActivity(intent);
					}
				})
				.addSheetItem("拨打电话", null, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						intent.setData(Uri.parse("tel:" + tel));
						startActivity(intent);
					}
				})
				.addSheetItem("发送短信", null, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Opens an SMS composer addressed to the member with an empty body.
						Intent intent = new Intent(
								"android.intent.action.SENDTO", Uri
										.parse("smsto:" + tel));
						intent.putExtra("sms_body", "");
						startActivity(intent);
					}
				});
		// Only non-parents get the delete item, which leads through deleteFamily's confirmation to
		// delFamily.
		if (!position.equals("家长")) {
			dialog.addSheetItem("删除信息", null, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					deleteFamily(fid);
				}
			});
		}
		dialog.show();
	}

	/**
	 * Confirmation step only; the request is sent by delFamily once "确认删除" is tapped.
	 */
	private void deleteFamily(final String fid) {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("删除后不可恢复，确定删除？")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确认删除", SheetItemColor.Red,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								delFamily(fid);
							}
						}).show();
	}

	/**
	 * Asks for confirmation before delChildren removes the whole child record.
	 */
	private void delete() {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("删除后不可恢复，确定删除？")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确认删除", SheetItemColor.Red,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								delChildren();
							}
						}).show();
	}

	private void delChildren() {
		// Deletes the child by cno; on result code "1" it returns the same RESULT_OK with "fresh"
		// as a successful save.
		asyncHttpClient.get(HttpConstants.DEL_CHILDREN,
				HttpConstants.delChildren(cno), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						colaProgress = ColaProgress.show(mContext, "删除中", true,
								false, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);
						if (responseData != null) {
							Toast.makeText(ManageChildrenEditActivity.this,
									responseData.getResultMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							Intent mIntent = new Intent();
							mIntent.putExtra("fresh", true);
							setResult(RESULT_OK, mIntent);
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void delFamily(final String fid) {
		asyncHttpClient.get(HttpConstants.DEL_FAMILY,
				HttpConstants.delFamily(fid), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						colaProgress = ColaProgress.show(mContext, "删除中", true,
								false, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);
						if (responseData != null) {
							Toast.makeText(ManageChildrenEditActivity.this,
									responseData.getResultMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							// The list is reloaded from the server rather than having the row
							// removed locally.
							getFamily();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initClass() {
		// The sheet is created before the request, so showClassDialog has an object to show even
		// while the request is pending or after it fails.
		actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择发布班级");
		asyncHttpClient.get(HttpConstants.GET_CLASS,
				HttpConstants.getClass(kid, position, phone),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
							for (int i = 0; i < bbtClass.size(); i++) {
								// Held in a final local for each pass, so each item's listener
								// writes its own class name into tv_class.
								final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null,
										new OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												tv_class.setText(cname);
											}
										});
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called in onFinish so it runs after both success and failure, whether or
						// not any items were added.
						actionSheet.setSheetItems();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showClassDialog() {
		// Shows whatever class items have arrived so far.
		actionSheet.showView();
	}
}
