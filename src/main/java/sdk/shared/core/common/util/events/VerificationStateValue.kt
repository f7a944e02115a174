package sdk.shared.core.common.util.events

/**
 * An action the socket reports on the verification, published on SocketManager.actionFlow.
 */
class VerificationStateValue
