package unnamed;

import android.content.Context;

class HandlerChain {

    private static AbstractChainHandler head = new BqGameHandler();

    static {
        AbstractChainHandler h0a = new PageOpenHandler();
        head.setNext(h0a);

        AbstractChainHandler h0b = new SignInDialogHandler();
        h0a.setNext(h0b);

        AbstractChainHandler h1a = new WithdrawHandler();
        h0b.setNext(h1a);

        AbstractChainHandler h1b = new AdDownloadHandler();
        h1a.setNext(h1b);

        AbstractChainHandler h1c = new NoOpHandler4();
        h1b.setNext(h1c);

        AbstractChainHandler h1d = new SignFuliHandler();
        h1c.setNext(h1d);

        AbstractChainHandler h1e = new NoOpHandler5();
        h1d.setNext(h1e);

        AbstractChainHandler h1f = new JddFirstCoinHandler();
        h1e.setNext(h1f);

        AbstractChainHandler h1g = new GeneralDialogHandler();
        h1f.setNext(h1g);

        AbstractChainHandler h2a = new NoOpHandler3();
        h1g.setNext(h2a);

        AbstractChainHandler h2b = new NoOpHandler2();
        h2a.setNext(h2b);

        AbstractChainHandler h2c = new IdiomAnswerHandler();
        h2b.setNext(h2c);

        AbstractChainHandler h2d = new WheelHandler();
        h2c.setNext(h2d);

        AbstractChainHandler h2e = new NoOpHandler6();
        h2d.setNext(h2e);

        AbstractChainHandler h3a = new NewUserDialogHandler();
        h2e.setNext(h3a);

        AbstractChainHandler h3b = new MainActivityHandler();
        h3a.setNext(h3b);

        AbstractChainHandler h3c = new QzxSignInHandler();
        h3b.setNext(h3c);

        AbstractChainHandler h3d = new ActivityLaunchHandler();
        h3c.setNext(h3d);

        ChainHandler h4 = new NoOpHandler();
        h3d.setNext(h4);
    }

    public static boolean handle(Context context, String json) {
        return head.handle(context, json);
    }
}
