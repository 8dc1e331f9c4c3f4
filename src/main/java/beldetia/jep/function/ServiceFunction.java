/*
 * Calls a service described by a ServiceDescriptor with the expression's arguments. The context
 * molecule is inserted as the first argument when the service expects exactly one argument more
 * than given and that first argument's type is Molecule. The final argument count must match the
 * descriptor, and service errors come back as JepException.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.ServiceHandler;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for {@link ServiceDescriptor}s.
 */
public class ServiceFunction implements ImmutableFunction {

    private final transient ServiceDescriptor descriptor;

    public ServiceFunction(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return VARARG; // variable number of arguments
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        ArrayList<Object> list = new ArrayList<>(params);
        // A handler is created on every call, before the arguments are checked.
        ServiceHandler<ServiceDescriptor> handler = descriptor.createServiceHandler();
        // For example, a descriptor with 3 arguments, the first a Molecule, called with (a, b)
        // gets (contextMolecule, a, b).
        if (descriptor.getArgumentCount() > 0 &&
            descriptor.getArgumentCount() == list.size() + 1 &&
            descriptor.getArgument(0).getType().equals(Molecule.class)) {
            Molecule mol = context.molecule();
            if (mol == null) {
                throw new JepException("No input molecule.");
            }
            list.add(0, mol);
        }

        // The count is checked after any insertion, so too few or too many arguments are rejected,
        // and the message lists the required ones.
        if (descriptor.getArgumentCount() != list.size()) {
            throw new JepException("Wrong number of arguments! Required arguments: " + descriptor.getArguments());
        }
        Object result = null;
        try {
            result = handler.callService(descriptor, list.toArray());
        } catch (ServiceException e) {
            throw new JepException(e);
        }

        return result;
    }
}
