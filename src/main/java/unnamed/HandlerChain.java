/*
 * Builds one static chain of twenty handlers when the class loads and exposes handle as its entry
 * point. A string passes from BqGameHandler down the links in declaration order until one accepts
 * it, so earlier handlers take precedence for inputs that several could claim.
 */
package unnamed;

import android.content.Context;

class HandlerChain {

    /**
     * The head is created in the field initializer, which runs before the static block that links
     * the rest onto it.
     */
    private static AbstractChainHandler head = new BqGameHandler();

    static {
        // Each new handler is attached to the one before it, so reordering these pairs changes
        // which handler gets first claim.
        AbstractChainHandler pageOpenHandler = new PageOpenHandler();
        head.setNext(pageOpenHandler);

        AbstractChainHandler signInDialogHandler = new SignInDialogHandler();
        pageOpenHandler.setNext(signInDialogHandler);

        AbstractChainHandler withdrawHandler = new WithdrawHandler();
        signInDialogHandler.setNext(withdrawHandler);

        AbstractChainHandler adDownloadHandler = new AdDownloadHandler();
        withdrawHandler.setNext(adDownloadHandler);

        AbstractChainHandler noOpHandler4 = new NoOpHandler4();
        adDownloadHandler.setNext(noOpHandler4);

        AbstractChainHandler signFuliHandler = new SignFuliHandler();
        noOpHandler4.setNext(signFuliHandler);

        AbstractChainHandler noOpHandler5 = new NoOpHandler5();
        signFuliHandler.setNext(noOpHandler5);

        AbstractChainHandler jddFirstCoinHandler = new JddFirstCoinHandler();
        noOpHandler5.setNext(jddFirstCoinHandler);

        AbstractChainHandler generalDialogHandler = new GeneralDialogHandler();
        jddFirstCoinHandler.setNext(generalDialogHandler);

        AbstractChainHandler noOpHandler3 = new NoOpHandler3();
        generalDialogHandler.setNext(noOpHandler3);

        AbstractChainHandler noOpHandler2 = new NoOpHandler2();
        noOpHandler3.setNext(noOpHandler2);

        AbstractChainHandler idiomAnswerHandler = new IdiomAnswerHandler();
        noOpHandler2.setNext(idiomAnswerHandler);

        AbstractChainHandler wheelHandler = new WheelHandler();
        idiomAnswerHandler.setNext(wheelHandler);

        AbstractChainHandler noOpHandler6 = new NoOpHandler6();
        wheelHandler.setNext(noOpHandler6);

        AbstractChainHandler newUserDialogHandler = new NewUserDialogHandler();
        noOpHandler6.setNext(newUserDialogHandler);

        AbstractChainHandler mainActivityHandler = new MainActivityHandler();
        newUserDialogHandler.setNext(mainActivityHandler);

        AbstractChainHandler qzxSignInHandler = new QzxSignInHandler();
        mainActivityHandler.setNext(qzxSignInHandler);

        AbstractChainHandler activityLaunchHandler = new ActivityLaunchHandler();
        qzxSignInHandler.setNext(activityLaunchHandler);

        // The tail is typed only as ChainHandler, and no successor is set on it here.
        ChainHandler noOpHandler = new NoOpHandler();
        activityLaunchHandler.setNext(noOpHandler);
    }

    /**
     * Returns whatever the walk from the head yields; true means some handler in the chain claimed
     * the input.
     */
    public static boolean handle(Context context, String json) {
        return head.handle(context, json);
    }
}
