/*
 * Drives the @Record interceptor through a proxied Targets bean and reads the saved records back
 * through QueryOperation. Each test logs in under an account unique to this run and filters by it,
 * so records left by other tests or runs never match; records are written some time after the
 * call, so results are polled with await. Tests that replace the interceptor's Recorder restore it
 * in finally, as the interceptor is a shared bean.
 */
package com.zenrora.record;

import com.zenrora.record.aop.Record;
import com.zenrora.record.aop.RecordInterceptException;
import com.zenrora.record.aop.RecordInterceptor;
import com.zenrora.record.maintain.NullRecorder;
import com.zenrora.record.maintain.Recorder;
import com.zenrora.record.operator.Operator;
import com.zenrora.record.operator.OperatorRepository;
import com.zenrora.record.operator.OperatorResolver;
import com.zenrora.record.operator.OperatorResolverHttpSession;
import com.zenrora.record.query.Condition;
import com.zenrora.record.query.QueryOperation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class RecordingTest {
    /**
     * Module name for every target except deleted, which uses this plus 2 so module filters can be
     * checked.
     */
    static final String MODULE = "recordingTest";
    /**
     * Eight characters of a random UUID, appended to each account so this run's records stay
     * separate.
     */
    static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Registers Targets as a bean so its methods are called through the interceptor, and makes the
     * session resolver primary.
     */
    @TestConfiguration
    static class Config {
        @Bean
        Targets targets() {
            return new Targets();
        }

        // 从 session 的 "operator" 属性中获得操作者
        @Bean
        @Primary
        OperatorResolver sessionOperatorResolver() {
            return new OperatorResolverHttpSession() {
                @Override
                protected Operator obtainFromSession(HttpSession session) {
                    // Reads the Operator that login stores in the session, or null when none was
                    // stored.
                    return (Operator) session.getAttribute("operator");
                }
            };
        }
    }

    /**
     * Each method records under its own model name, so statusByTarget can pick out its records
     * alone.
     */
    public static class Targets {
        /**
         * Records argument 1, so byIndex(a, b) gets target b.
         */
        @Record(operationObjectArgIndex = 1, module = MODULE, model = "byIndex")
        public String byIndex(String a, String b) { return "done"; }

        /**
         * Selects the argument by the type named, so the Long 42 is recorded as 42.
         */
        @Record(operationObjectType = "LANG.long", module = MODULE, model = "byType")
        public String byType(String a, Long b) { return "done"; }

        /**
         * With no arguments the target is the fixed no-argument text checked in
         * targetAndStatusFollowTheAnnotation.
         */
        @Record(module = MODULE, model = "noArgs")
        public String noArgs() { return "done"; }

        /**
         * No argument has the named type, so the call is refused with RecordInterceptException.
         */
        @Record(operationObjectType = "Double", module = MODULE, model = "missingType")
        public String missingType(String a) throws RecordInterceptException { return "done"; }

        /**
         * Neither an index nor a type is given, and the call is refused as well.
         */
        @Record(module = MODULE, model = "unconfigured")
        public String unconfigured(String a) throws RecordInterceptException { return "done"; }

        @Record(operationObjectArgIndex = 0, indicator = AlwaysFalseIndicator.class, module = MODULE, model = "alwaysFalse")
        public Object alwaysFalse(Object result) { return result; }

        @Record(operationObjectArgIndex = 0, indicator = AlwaysTrueIndicator.class, module = MODULE, model = "alwaysTrue")
        public Object alwaysTrue(Object result) { return result; }

        /**
         * No indicator, so status is deduced from the result: false, Fail and -3 count as
         * failures, done and null as successes.
         */
        @Record(operationObjectArgIndex = 0, module = MODULE, model = "deduced")
        public Object deduced(Object result) { return result; }

        /**
         * StrictIndicator casts the result to Boolean, so a String result makes the indicator
         * throw; the record then gets status false and the caller still gets the result.
         */
        @Record(operationObjectArgIndex = 0, indicator = StrictIndicator.class, module = MODULE, model = "strict")
        public Object strict(Object result) { return result; }

        /**
         * The thrown exception reaches the caller and the call is recorded as failed, with its
         * argument as target.
         */
        @Record(operationObjectArgIndex = 0, module = MODULE, model = "fails")
        public Object fails(String message) { throw new IllegalStateException(message); }

        @Record(operationObjectArgIndex = 0, operationType = OperationType.create, module = MODULE, model = "created")
        public boolean created(String a) { return true; }

        /**
         * Delete type and a second module give queryFiltersNarrowToTheirRecords a record that
         * differs from created on every filter it checks.
         */
        @Record(operationObjectArgIndex = 0, operationType = OperationType.delete, module = MODULE + "2", model = "deleted")
        public boolean deleted(String a) { return false; }
    }

    public static class StrictIndicator implements ResultStatusIndicator {
        @Override
        public Boolean isOperationSucceed(Object result) { return (Boolean) result; }
    }

    @Autowired
    private Targets targets;
    @Autowired
    private QueryOperation queryOperation;
    @Autowired
    private ModuleRepository moduleRepository;
    @Autowired
    private ModelRepository modelRepository;
    @Autowired
    private OperatorRepository operatorRepository;
    @Autowired
    private RecordInterceptor interceptor;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // 以本次运行独有的账号登录, 返回该账号
    private static String login(String name) {
        String account = name + "-" + RUN;
        // The operator has no id yet; sessionOperatorIsAttachedOnceElseAnonymous expects one
        // operator row for it however many calls are recorded.
        Operator operator = new Operator();
        operator.setAccount(account);
        operator.setLitera(account);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession().setAttribute("operator", operator);
        // Binds the mock request to the current thread, where the session resolver finds it during
        // the proxied call.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return account;
    }

    private Operation[] awaitRecords(Condition condition, int count) {
        // Waits until exactly count records match; a different count times out instead of
        // returning.
        return await().until(() -> queryOperation.query(condition), r -> r.length == count);
    }

    private Map<String, Boolean> statusByTarget(String account, String model, int count) {
        int modelId = modelRepository.byName(moduleRepository.byName(MODULE), model).getId();
        // toMap requires each target to appear once per model, so each call under one model uses a
        // different argument.
        return Arrays.stream(awaitRecords(Condition.newCondition().operator(account, account).model(modelId), count))
                .collect(Collectors.toMap(Operation::getTargetObject, Operation::getStatus));
    }

    @Test
    void targetAndStatusFollowTheAnnotation() {
        String account = login("rules");
        targets.byIndex("a", "b");
        targets.byType("a", 42L);
        targets.noArgs();
        targets.alwaysFalse(true);
        targets.alwaysTrue("fail");
        for (Object result : new Object[]{false, "Fail", -3, "done", null}) {
            targets.deduced(result);
        }
        assertThrows(IllegalStateException.class, () -> targets.fails("boom"));

        // Each map is target to status for one model, e.g. byIndex(a, b) gives b recorded as
        // successful.
        assertEquals(Map.of("b", true), statusByTarget(account, "byIndex", 1));
        assertEquals(Map.of("42", true), statusByTarget(account, "byType", 1));
        assertEquals(Map.of("[无参数]", true), statusByTarget(account, "noArgs", 1));
        // alwaysFalse(true) is still recorded as failed because its indicator wins over the
        // result.
        assertEquals(Map.of("true", false), statusByTarget(account, "alwaysFalse", 1));
        assertEquals(Map.of("fail", true), statusByTarget(account, "alwaysTrue", 1));
        assertEquals(Map.of("false", false, "Fail", false, "-3", false, "done", true, "null", true), statusByTarget(account, "deduced", 5));
        assertEquals(Map.of("boom", false), statusByTarget(account, "fails", 1));
    }

    @Test
    void aFailingIndicatorOrRecorderKeepsTheMethodsOutcome() {
        String account = login("outcome");
        // The indicator fails on the String result, yet the method's return value comes back
        // unchanged.
        assertEquals("done", targets.strict("done"));
        assertEquals(Map.of("done", false), statusByTarget(account, "strict", 1));
        Recorder recorder = interceptor.getRecorder();
        // A Recorder that always throws, as with a full queue; the calls below must still return
        // or throw as they would without it.
        interceptor.setRecorder(op -> { throw new RecordInterceptException("操作日志记录队列已满"); });
        try {
            assertEquals(true, targets.created("full"));
            assertThrows(IllegalStateException.class, () -> targets.fails("full"));
        } finally {
            interceptor.setRecorder(recorder);
        }
    }

    @Test
    void aRecordThatCannotBeSavedLeavesTheLaterOnesSaved() {
        String account = login("unsaved");
        // A 256-character target whose record the test expects not to be stored; the next record
        // under the same account still must be.
        targets.created("x".repeat(256));
        targets.created("saved");
        assertEquals("saved", awaitRecords(Condition.newCondition().operator(account, account), 1)[0].getTargetObject());
    }

    @Test
    void unknownTargetIsRefused() {
        login("refused");
        assertThrows(RecordInterceptException.class, () -> targets.missingType("a"));
        assertThrows(RecordInterceptException.class, () -> targets.unconfigured("a"));
    }

    @Test
    void sessionOperatorIsAttachedOnceElseAnonymous() {
        String account = login("session");
        targets.created("s1");
        targets.created("s2");
        Operation[] ops = awaitRecords(Condition.newCondition().operator(account, account), 2);
        assertEquals(ops[0].getOperator().getId(), ops[1].getOperator().getId());
        assertEquals(1, Arrays.stream(operatorRepository.all()).filter(o -> o.getAccount().equals(account)).count());

        // A fresh request whose session has no operator, so the next call falls to the placeholder
        // account.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        String target = "anonymous-" + RUN;
        targets.created(target);
        // The placeholder account is shared by every run, so this only checks that some record
        // carries this run's target.
        await().until(() -> Arrays.stream(queryOperation.query(Condition.newCondition().operator("[无法获取身份]", "[无法获取身份]")))
                .anyMatch(op -> op.getTargetObject().equals(target)));
    }

    @Test
    void nullRecorderDropsTheRecord() throws InterruptedException {
        String account = login("dropped");
        Recorder recorder = interceptor.getRecorder();
        // With NullRecorder installed the record must never reach the database.
        interceptor.setRecorder(new NullRecorder());
        try {
            targets.created("dropped");
        } finally {
            interceptor.setRecorder(recorder);
        }
        // Absence cannot be awaited, so the test waits a fixed second before checking.
        Thread.sleep(1000);
        assertEquals(0, queryOperation.query(Condition.newCondition().operator(account, account)).length);
    }

    @Test
    void queryFiltersNarrowToTheirRecords() {
        // One second of margin on each side of the calls bounds the expected moment.
        long open = System.currentTimeMillis() - 1000;
        String account = login("query");
        targets.created("q1");
        targets.deleted("q2");
        Map<String, Operation> mine = Arrays.stream(awaitRecords(Condition.newCondition().operator(account, account), 2))
                .collect(Collectors.toMap(Operation::getTargetObject, op -> op));
        long close = System.currentTimeMillis() + 1000;
        Operation one = mine.get("q1");
        Operation two = mine.get("q2");
        assertEquals(MODULE, one.getModule().getNamed());
        assertEquals("created", one.getModel().getNamed());
        assertEquals(OperationType.create, one.getOperationType());
        assertEquals(true, one.getStatus());
        assertEquals(account, one.getOperator().getAccount());
        assertTrue(one.getMoment().getTime() >= open && one.getMoment().getTime() < close, one.getMoment().toString());
        assertEquals(MODULE + "2", two.getModule().getNamed());
        assertEquals(OperationType.delete, two.getOperationType());
        assertEquals(false, two.getStatus());

        int id = one.getOperator().getId();
        // targetsOf sorts, so list order does not depend on query order.
        assertEquals(List.of("q1", "q2"), targetsOf(Condition.newCondition().operator(id)));
        assertEquals(List.of("q1", "q2"), targetsOf(Condition.newCondition().operator(id).opentime(open).closetime(close)));
        // A close time before the calls, or an open time after them, matches nothing.
        assertEquals(List.of(), targetsOf(Condition.newCondition().operator(id).closetime(open)));
        assertEquals(List.of(), targetsOf(Condition.newCondition().operator(id).opentime(close)));
        assertEquals(List.of("q1"), targetsOf(Condition.newCondition().operator(id).module(one.getModule().getId())));
        assertEquals(List.of("q2"), targetsOf(Condition.newCondition().operator(id).model(two.getModel().getId())));
        assertEquals(List.of("q1"), targetsOf(Condition.newCondition().operator(id).operationType(OperationType.create)));
        // onlySuccessful(false) keeps just the failed q2.
        assertEquals(List.of("q2"), targetsOf(Condition.newCondition().operator(id).onlySuccessful(false)));
        // An empty condition returns every operation row.
        assertEquals(jdbcTemplate.queryForObject("select count(*) from operation", Integer.class), queryOperation.query(Condition.newCondition()).length);
    }

    private List<String> targetsOf(Condition condition) {
        return Arrays.stream(queryOperation.query(condition)).map(Operation::getTargetObject).sorted().collect(Collectors.toList());
    }

    @Test
    void mainPrintsTheSqlOfAnEmptyCondition() {
        // System.out is swapped for a buffer while main runs and restored in finally, so later
        // output is unaffected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            QueryOperation.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Compared trimmed, so line endings around the printed SQL don't matter.
        assertEquals(QueryOperation.SQL.trim(), printed.toString().trim());
    }
}
