// The runner: it does the host platform's part. It loads a JSON data file into the in-memory store, runs one
// operation through the named plug-in or validator, prints the messages and writes the store back.
package kd.bos.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class HostRunner {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, DeserializationFeature.USE_LONG_FOR_INTS)
			.setDateFormat(new SimpleDateFormat(DATE_FORMAT));

	/** DATA.json CLASS OPERATION ENTITY */
	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		Map<String, Object> data = load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		OperateOption option = new OperateOption();
		((Map<?, ?>) data.getOrDefault("option", Collections.emptyMap()))
				.forEach((name, value) -> option.setVariableValue(String.valueOf(name), String.valueOf(value)));
		OperationResult result = execute(Class.forName(args[1]).newInstance(), args[2], args[3], option);
		for (OperateErrorInfo info : result.getAllErrorInfo()) {
			System.out.println(info.getLevel() + " " + Objects.toString(info.getBillNo(), "") + ": " + info.getMessage());
		}
		option.getVariables().forEach((name, value) -> System.out.println(name + " = " + value));
		System.out.println(result.isSuccess() ? "success" : "failed");
		data.putAll(BusinessDataServiceHelper.STORE);
		MAPPER.writerWithDefaultPrettyPrinter().writeValue(file, data);
	}

	/** Fills the store with the data file's bills and sets the request context; returns the whole file. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> load(String json) throws IOException {
		Map<String, Object> data = MAPPER.readValue(json, Map.class);
		BusinessDataServiceHelper.STORE.clear();
		data.forEach((name, bills) -> {
			if (bills instanceof List) {
				BusinessDataServiceHelper.STORE.put(name, (DynamicObjectCollection) toData(name, bills));
			}
		});
		Map<String, Object> context = (Map<String, Object>) data.getOrDefault("context", Collections.emptyMap());
		RequestContext.set(new RequestContext(((Number) context.getOrDefault("user", 0L)).longValue(), (String) context.get("ip")));
		return data;
	}

	@SuppressWarnings("unchecked")
	private static Object toData(String name, Object value) {
		if (value instanceof Map) {
			DynamicObject object = new DynamicObject(name);
			((Map<String, Object>) value).forEach((field, fieldValue) -> object.put(field, toData(field, fieldValue)));
			return object;
		}
		if (value instanceof List) {
			DynamicObjectCollection rows = new DynamicObjectCollection();
			((List<Object>) value).forEach(row -> rows.add((DynamicObject) toData(name, row)));
			return rows;
		}
		if (value instanceof String && ((String) value).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse((String) value);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return value;
	}

	/**
	 * Runs the operation through the plug-in (a validator runs under a plain plug-in that adds it) on every
	 * bill of the entity: validators, before, begin, the host's own work (delete or save), after.
	 */
	public static OperationResult execute(Object start, String operationKey, String entityName, OperateOption option) {
		AbstractOperationServicePlugIn plugIn = start instanceof AbstractValidator ? new AbstractOperationServicePlugIn() {
			@Override
			public void onAddValidators(AddValidatorsEventArgs e) {
				e.addValidator((AbstractValidator) start);
			}
		} : (AbstractOperationServicePlugIn) start;
		OperationResult result = new OperationResult();
		plugIn.setContext(option, result);
		// The field keys a plug-in adds here are never read: bills come from the store with all
		// their fields, whereas the platform loads only the fields the operation and its plug-ins
		// ask for.
		plugIn.onPreparePropertys(new PreparePropertysEventArgs());
		AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
		plugIn.onAddValidators(validatorsArgs);

		List<ExtendedDataEntity> valid = new ArrayList<>();
		for (DynamicObject bill : BusinessDataServiceHelper.load(entityName, null, new QFilter[0])) {
			valid.add(new ExtendedDataEntity(bill));
		}
		int count = valid.size();
		for (AbstractValidator validator : validatorsArgs.getValidators()) {
			if (valid.isEmpty()) {
				break;
			}
			validator.initializeConfiguration();
			// The returned field set is dropped in the same way, so a validator here can read
			// fields it did not ask for.
			validator.preparePropertys();
			validator.setContext(valid.toArray(new ExtendedDataEntity[0]), option, operationKey, result);
			validator.initialize();
			validator.validate();
			valid.removeIf(bill -> result.getAllErrorInfo().stream().anyMatch(
					info -> info.getLevel() == ErrorLevel.Error && Objects.equals(info.getPkValue(), bill.getDataEntity().getPkValue())));
		}
		if (valid.isEmpty()) {
			return result;
		}
		BeforeOperationArgs before = new BeforeOperationArgs(operationKey, valid);
		plugIn.beforeExecuteOperationTransaction(before);
		if (before.isCancel()) {
			return result;
		}
		DynamicObject[] bills = before.getDataEntities();
		// No transaction is opened around this call and the delete or save below, so a throw from
		// them rolls nothing back, unlike the platform, which runs them in one database
		// transaction.
		plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, bills));
		if ("delete".equals(operationKey)) {
			List<Object> ids = new ArrayList<>();
			for (DynamicObject bill : bills) {
				ids.add(bill.getPkValue());
			}
			DeleteServiceHelper.delete(entityName, new QFilter[] { new QFilter("id", "in", ids) }, bills.length);
		} else {
			SaveServiceHelper.save(bills);
		}
		plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, bills));
		result.setSuccess(valid.size() == count);
		return result;
	}
}
