/*
 * Blocks the current operation on a quote bill once its quote deadline has passed or when any
 * material entry has status B. Messages include the name from getOperationName, so the same checks
 * read correctly for whichever operation runs them.
 */
package kd.scm.quo.opplugin.validator;

import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * @Description 报价单反审核校验器
 */
public class QuoQuoteUnAuditValidator extends AbstractValidator {

    @Override
    public String getEntityKey()
    {
        return this.entityKey;
    }

    @Override
    public void initializeConfiguration()
    {
        super.initializeConfiguration();
        this.entityKey = "quo_quote";
    }

    @Override
    public void initialize()
    {
        super.initialize();
    }

    @Override
    public void validate()
    {
        for ( ExtendedDataEntity rowDataEntity : this.getDataEntities() ) {
            DynamicObject model = rowDataEntity.getDataEntity();
            Date enddate = model.getDate( "enddate" );
            // A bill with no end date never fails this check.
            if ( enddate != null && enddate.before( TimeServiceHelper.now() ) ) {
                this.addErrorMessage( rowDataEntity, MessageFormat.format( ResManager.loadKDString( "截止报价时间已过，不允许{0}。",
                        "QuoQuoteUnAuditValidator_0", "scm-quo-opplugin" ), this.getOperationName() ) );
            }
            // 任一分录状态为B（非本次最新报价）时不允许当前操作
            DynamicObjectCollection entryCol = model.getDynamicObjectCollection( "materialentry" );
            for ( DynamicObject entry : entryCol ) {
                if ( "B".equals( entry.getString( "entrystatus" ) ) ) {
                    this.addErrorMessage( rowDataEntity, MessageFormat.format( ResManager.loadKDString(
                            "非本次最新报价，不允许{0}。", "QuoQuoteUnAuditValidator_1", "scm-quo-opplugin" ), this.getOperationName() ) );
                    // One error per bill is enough, so the scan stops at the first entry with
                    // status B; the deadline error and this one can still both appear on one bill.
                    break;
                }
            }
        }
    }

}
