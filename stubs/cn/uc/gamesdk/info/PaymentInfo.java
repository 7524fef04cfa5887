// Part of the stand-in for the channel's sign-in and billing SDK (see UCGameSDK).
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String mCustomInfo;
	private String mRoleId;
	private String mRoleName;
	private String mGrade;
	private float mAmount;

	public void setAllowContinuousPay(boolean allow) {
	}

	public void setCustomInfo(String customInfo) {
		mCustomInfo = customInfo;
	}

	public void setServerId(int serverId) {
	}

	public void setRoleId(String roleId) {
		mRoleId = roleId;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	public void setGrade(String grade) {
		mGrade = grade;
	}

	public void setAmount(float amount) {
		mAmount = amount;
	}

	@Override
	public String toString() {
		return "customInfo=" + mCustomInfo + " roleId=" + mRoleId + " roleName=" + mRoleName + " grade=" + mGrade + " amount=" + mAmount;
	}
}
