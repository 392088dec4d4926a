/*
 * Builds the supplier list in two loads: it first gathers the partner id of every row linking a
 * partner to the current user, then runs one in-filter query for suppliers of those partners. The
 * result is a fresh list, never null, in the order the second load returns.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 商务伙伴工具
 */
public class BizPartnerUtil {

	/**
	 * 当前用户在该组织下为之报价的供应商：用户关联的商务伙伴（bos_bizpartneruser）在该组织创建的供应商（bd_supplier）
	 *
	 * @param orgId 组织
	 * @return 供应商 id，没有时为空
	 */
	public static List<Long> getSupplierByUserAndOrgOfBizPartner(long orgId) {
		// A user linked to several partners adds one id per linked row, so the list can hold
		// several ids.
		List<Object> bizPartnerIds = new ArrayList<>();
		for (DynamicObject partnerUser : BusinessDataServiceHelper.load("bos_bizpartneruser", "bizpartner",
				new QFilter[] { new QFilter("user.id", "=", RequestContext.get().getCurrUserId()) })) {
			bizPartnerIds.add(partnerUser.get("bizpartner.id"));
		}
		List<Long> supplierIds = new ArrayList<>();
		// The organization filter drops suppliers created by another organization: with orgId 1, a
		// supplier of the user's partner created by organization 2 is left out.
		for (DynamicObject supplier : BusinessDataServiceHelper.load("bd_supplier", "id",
				new QFilter[] { new QFilter("bizpartner.id", "in", bizPartnerIds), new QFilter("createorg.id", "=", orgId) })) {
			supplierIds.add(supplier.getLong("id"));
		}
		return supplierIds;
	}
}
